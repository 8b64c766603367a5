package com.example.instantmechanic.viewmodel

// State when submitting a service request


/**
 * Request submission lifecycle
 */
sealed class RequestSubmitState {
    /**
     * Idle is the starting state and the state set again by resetSubmitState.
     */
    object Idle : RequestSubmitState()
    object Submitting : RequestSubmitState()
    object Success : RequestSubmitState()
    /**
     * Error holds the exception message, or a fixed fallback text when it is null.
     */
    data class Error(val message: String) : RequestSubmitState()
}
