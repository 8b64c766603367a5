/*
 * Keeps the mechanic list screen state and the service-request submission state as StateFlows, fed
 * by a repository. Loading stores the fetched list in a private master list, then applyFilters
 * builds the visible list from it using the current search text and open-only flag. Search and
 * toggle changes rerun that step without fetching again. Submission has its own state, moving
 * through Submitting to Success or Error, and only resetSubmitState returns it to Idle.
 */
package com.example.instantmechanic.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.instantmechanic.data.Mechanic
import com.example.instantmechanic.data.MechanicRepository
import com.example.instantmechanic.data.ServiceRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel responsible for:
 * - Loading mechanics from repository
 * - Search query handling
 * - Filter by open status
 * - Submitting service requests
 */
class MechanicViewModel(
    private val repository: MechanicRepository = MechanicRepository()
) : ViewModel() {

    // UI State
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    // Internal master list
    private var allMechanics: List<Mechanic> = emptyList()

    // ---------------- SEARCH ----------------
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // ---------------- FILTERS ----------------
    private val _showOnlyOpen = MutableStateFlow(false)
    val showOnlyOpen: StateFlow<Boolean> = _showOnlyOpen.asStateFlow()

    // ---------------- REQUEST SUBMIT STATE ----------------
    private val _requestSubmitState =
        MutableStateFlow<RequestSubmitState>(RequestSubmitState.Idle)
    val requestSubmitState: StateFlow<RequestSubmitState> =
        _requestSubmitState.asStateFlow()

    init {
        // Fetching starts on construction, so uiState leaves Loading without any call from the UI.
        loadMechanics()
    }

    // ---------------- LOAD MECHANICS ----------------
    fun loadMechanics(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // A refresh also passes through Loading, replacing the shown list until the fetch
            // ends.
            _uiState.value = HomeUiState.Loading
            try {
                allMechanics = repository.getMechanics(forceRefresh)
                applyFilters()
            } catch (e: Exception) {
                // On failure allMechanics keeps its previous contents, so getMechanic still
                // answers from the last successful load.
                _uiState.value = HomeUiState.Error(
                    e.message ?: "Something went wrong"
                )
            }
        }
    }

    // ---------------- SEARCH ----------------
    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
        applyFilters()
    }

    // ---------------- FILTER (SHOW ONLY OPEN) ----------------
    fun onToggleOpenOnly() {
        _showOnlyOpen.value = !_showOnlyOpen.value
        applyFilters()
    }

    // ---------------- APPLY FILTERS ----------------
    private fun applyFilters() {
        var filtered = allMechanics

        // Search filter
        val query = _searchQuery.value.trim()
        // For example " brake " trims to "brake" and keeps mechanics whose name, location or any
        // service contains it, ignoring case; a blank query keeps everyone.
        if (query.isNotEmpty()) {
            filtered = filtered.filter {
                it.name.contains(query, ignoreCase = true) ||
                        it.location.contains(query, ignoreCase = true) ||
                        it.services.any { s -> s.contains(query, ignoreCase = true) }
            }
        }

        // Open-only filter
        if (_showOnlyOpen.value) {
            // Runs after the search filter, so a mechanic must pass both.
            filtered = filtered.filter { it.isOpen }
        }

        _uiState.value = HomeUiState.Success(filtered)
    }

    // ---------------- GET MECHANIC ----------------
    fun getMechanic(id: Int): Mechanic? {
        // Returns null for an unknown id or before the first successful load.
        return allMechanics.find { it.id == id }
    }

    // ---------------- SUBMIT REQUEST ----------------
    fun submitRequest(request: ServiceRequest) {
        viewModelScope.launch {
            _requestSubmitState.value = RequestSubmitState.Submitting
            try {
                repository.submitServiceRequest(request)
                _requestSubmitState.value = RequestSubmitState.Success
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception carries none.
                _requestSubmitState.value =
                    RequestSubmitState.Error(
                        e.message ?: "Could not submit request"
                    )
            }
        }
    }

    // ---------------- RESET FORM STATE ----------------
    fun resetSubmitState() {
        _requestSubmitState.value = RequestSubmitState.Idle
    }
}
