/*
 * Holds a customer's details and chosen service for one mechanic request.
 */
package com.example.instantmechanic.data

data class ServiceRequest(
    val mechanicId: Int,
    val customerName: String,
    val phoneNumber: String,
    val vehicleNumber: String,
    val selectedService: String,
    val problemDescription: String
)
