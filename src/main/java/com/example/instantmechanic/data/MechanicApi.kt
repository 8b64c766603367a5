/*
 * Simulates a remote mechanic listing. fetchMechanics suspends for a fixed latency and sometimes
 * throws to mimic a network failure. Otherwise it parses a built-in JSON array into Mechanic
 * objects. Parsing uses org.json by hand and reads each field by key, so key order in the JSON
 * does not matter, but every object must carry all ten keys with compatible types.
 */
package com.example.instantmechanic.data

import kotlinx.coroutines.delay
import org.json.JSONArray

// ─── Mock API Layer ───────────────────────────────────────────────────────────
// Simulates a REST API that returns JSON, parsed manually

class MechanicApi {
    /**
     * When true, every fetch fails whatever the random draw.
     */
    private var forceError = false
    /**
     * Five mechanic objects; each must hold every field that parseMechanics reads.
     */
    private val mockJson = """[
  {
    "id": 1,
    "name": "Singh Auto Care",
    "rating": 4.6,
    "distanceKm": 1.2,
    "location": "Karol Bagh",
    "address": "12 Ajmal Khan Road, Karol Bagh, New Delhi",
    "services": ["General Service", "AC Repair", "Battery", "Wheel Alignment"],
    "isOpen": true,
    "workingHours": "9:00 AM - 8:00 PM",
    "phone": "9000000001"
  },
  {
    "id": 2,
    "name": "Sharma Motors",
    "rating": 4.1,
    "distanceKm": 2.8,
    "location": "Rajouri Garden",
    "address": "45 Ring Road, Rajouri Garden, New Delhi",
    "services": ["Denting & Painting", "Engine Repair", "General Service"],
    "isOpen": false,
    "workingHours": "10:00 AM - 7:00 PM",
    "phone": "9000000002"
  },
  {
    "id": 3,
    "name": "Speedy Garage",
    "rating": 3.9,
    "distanceKm": 0.6,
    "location": "Patel Nagar",
    "address": "8 Patel Road, Patel Nagar, New Delhi",
    "services": ["Puncture Repair", "Battery", "Oil Change"],
    "isOpen": true,
    "workingHours": "8:00 AM - 9:00 PM",
    "phone": "9000000003"
  },
  {
    "id": 4,
    "name": "City Wheels Workshop",
    "rating": 4.8,
    "distanceKm": 3.5,
    "location": "Moti Nagar",
    "address": "22 Najafgarh Road, Moti Nagar, New Delhi",
    "services": ["Engine Repair", "Suspension", "AC Repair", "Wheel Alignment"],
    "isOpen": true,
    "workingHours": "9:30 AM - 8:30 PM",
    "phone": "9000000004"
  },
  {
    "id": 5,
    "name": "Rana Car Clinic",
    "rating": 4.3,
    "distanceKm": 4.1,
    "location": "Tilak Nagar",
    "address": "5 Vikas Marg, Tilak Nagar, New Delhi",
    "services": ["General Service", "Denting & Painting"],
    "isOpen": false,
    "workingHours": "9:00 AM - 6:00 PM",
    "phone": "9000000005"
  }
]"""

    suspend fun fetchMechanics(): List<Mechanic> {
        // delay suspends instead of blocking, so the caller's thread stays free during the 1.4 s
        // wait.
        delay(1400) // simulate network latency
        // Math.random() is uniform in [0, 1), so about 12 in every 100 calls fail; the exception
        // reaches the caller in place of a result.
        if (forceError || Math.random() < 0.12) {
            throw Exception("Unable to reach server. Check your internet connection.")
        }
        return parseMechanics(mockJson)
    }

    private fun parseMechanics(json: String): List<Mechanic> {
        val list = mutableListOf<Mechanic>()
        // JSONArray throws JSONException if the text is not a valid JSON array.
        val arr = JSONArray(json)
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            // Each getter throws JSONException when a key is missing or its value cannot be
            // converted, which aborts the whole parse.
            val servicesArr = obj.getJSONArray("services")
            val services = mutableListOf<String>()
            // Copies services one by one into a Kotlin list in their original order; id 1, for
            // example, gets four entries.
            for (j in 0 until servicesArr.length()) services.add(servicesArr.getString(j))
            list.add(
                Mechanic(
                    id = obj.getInt("id"),
                    name = obj.getString("name"),
                    rating = obj.getDouble("rating"),
                    distanceKm = obj.getDouble("distanceKm"),
                    location = obj.getString("location"),
                    address = obj.getString("address"),
                    services = services,
                    isOpen = obj.getBoolean("isOpen"),
                    workingHours = obj.getString("workingHours"),
                    phone = obj.getString("phone")
                )
            )
        }
        // Result order follows the JSON array order; nothing here sorts by distance or rating.
        return list
    }
}
