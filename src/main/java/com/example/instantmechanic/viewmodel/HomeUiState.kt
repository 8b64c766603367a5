package com.example.instantmechanic.viewmodel

import com.example.instantmechanic.data.Mechanic

// Simple UI state holder for Home
sealed class HomeUiState {
    /**
     * Exactly one of these states applies at a time; Loading carries no data, Error only a
     * message.
     */
    object Loading : HomeUiState()
    data class Success(val mechanics: List<Mechanic>) : HomeUiState()
    data class Error(val message: String) : HomeUiState()
}
