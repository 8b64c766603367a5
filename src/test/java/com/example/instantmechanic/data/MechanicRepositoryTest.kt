package com.example.instantmechanic.data

import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric as well: org.json and the coroutines' Android parts are the host's.
@RunWith(RobolectricTestRunner::class)
class MechanicRepositoryTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty cache.
     */
    private val repository = MechanicRepository()

    // MechanicApi fails about 12% of calls on purpose, so a fetch is tried a bounded number of times.
    private suspend fun fetch(): List<Mechanic> {
        // The return inside the inline runCatching leaves fetch, and failed tries are swallowed.
        // Twenty failures in a row have a chance near 4e-19.
        repeat(20) { runCatching { return repository.getMechanics(forceRefresh = true) } }
        throw AssertionError("no fetch succeeded")
    }

    @Test
    fun cachesRefreshesKeepsTheListOnFailureAndFindsById() = runTest {
        val first = fetch()
        // Without forceRefresh the very same cached list object comes back.
        assertSame(first, repository.getMechanics())
        var last = fetch()
        assertNotSame(first, last)

        assertEquals("Speedy Garage", repository.getMechanicById(3)?.name)
        assertNull(repository.getMechanicById(99))

        // Keeps refreshing until one fails, then checks that the cache still holds the last
        // successful list.
        repeat(300) {
            val result = runCatching { repository.getMechanics(forceRefresh = true) }
            if (result.isFailure) {
                assertSame(last, repository.getMechanics())
                return@runTest
            }
            last = result.getOrThrow()
        }
        fail("no fetch failed")
    }
}
