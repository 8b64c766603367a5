/*
 * Sits between callers and MechanicApi and keeps the last successfully fetched list in memory, so
 * repeat reads skip the simulated network. Lookups by id reuse that cache.
 */
package com.example.instantmechanic.data

import kotlinx.coroutines.delay

// ─── Repository ───────────────────────────────────────────────────────────────
class MechanicRepository(private val api: MechanicApi = MechanicApi()) {
    private var cachedMechanics: List<Mechanic>? = null

    suspend fun getMechanics(forceRefresh: Boolean = false): List<Mechanic> {
        // A failed fetch throws before the cache is written, so an earlier list survives a failed
        // refresh.
        if (!forceRefresh && cachedMechanics != null) return cachedMechanics!!
        val result = api.fetchMechanics()
        cachedMechanics = result
        return result
    }

    suspend fun getMechanicById(id: Int): Mechanic? {
        // Returns null when no mechanic has this id; an empty cache triggers a fetch, which may
        // throw.
        val list = cachedMechanics ?: getMechanics()
        return list.find { it.id == id }
    }

    suspend fun submitServiceRequest(request: ServiceRequest): Boolean {
        delay(800) // simulate network POST
        println("Submitting service request: $request")
        return true
    }
}
