/*
 * Immutable record of one repair shop as read from the JSON listing, with distance in kilometres
 * and an open flag.
 */
package com.example.instantmechanic.data

data class Mechanic(
    val id: Int,
    val name: String,
    val rating: Double,
    val distanceKm: Double,
    val location: String,
    val address: String,
    val services: List<String>,
    val isOpen: Boolean,
    val workingHours: String,
    val phone: String
)
