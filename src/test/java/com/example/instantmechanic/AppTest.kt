/*
 * Drives the whole app under Robolectric through MainActivity and the Compose test rule. It checks
 * the home list, search and open-now filtering, error recovery, the detail screen's map intent and
 * back navigation, and the request form. Time moves only by hand: advance runs the main looper's
 * pending work for a given span, then waits for Compose to settle. That is how delayed loads and
 * submits complete. Every test that needs the list calls openList first, because mechanics appear
 * only after a load succeeds. Nodes are found by visible text, content description, or semantics
 * such as toggleable and set-text.
 */
package com.example.instantmechanic

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import com.example.instantmechanic.viewmodel.MechanicViewModel
import com.example.instantmechanic.viewmodel.RequestSubmitState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The rule launches MainActivity before each test, so every test begins on a fresh home screen
     * with a load already under way.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val names = listOf(
        "Singh Auto Care", "Sharma Motors", "Speedy Garage", "City Wheels Workshop", "Rana Car Clinic"
    )

    /**
     * idleFor runs the tasks posted within the span. For example, advance(1400) lets a load's
     * delay elapse, and waitForIdle then lets recomposition catch up.
     */
    private fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        rule.waitForIdle()
    }

    /**
     * Counts matches instead of asserting, so a missing text gives false rather than failing the
     * test.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    // MechanicApi waits 1.4 s and fails about 12% of calls on purpose, so the list comes through
    // the app's own Retry, a bounded number of times.
    private fun openList() {
        repeat(10) {
            advance(1400)
            // No Retry means the load succeeded. Clicking Retry starts another load, which the
            // next advance lets finish.
            if (!shows("Retry")) return
            rule.onNodeWithText("Retry").performClick()
        }
        fail("the list never loaded")
    }

    /**
     * Each known name must be shown exactly when it is in expected, so an extra name fails just
     * like a missing one. With a single argument, the other four names must all be absent.
     */
    private fun assertListed(vararg expected: String) =
        names.forEach { assertEquals(it, it in expected, shows(it)) }

    /**
     * The search box is the home screen's only node with a set-text action. Replacement clears the
     * previous query before typing the new one.
     */
    private fun search(query: String) = rule.onNode(hasSetTextAction()).performTextReplacement(query)

    // README's start command: prints the home screen that MainActivity shows.
    @Test
    fun startShowsTheHomeList() {
        // The indeterminate progress indicator marks the Loading state, checked before any time
        // has advanced.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        openList()
        assertListed(*names.toTypedArray())
        println(rule.onRoot().printToString())
    }

    @Test
    fun searchAndOpenNowFilterTheList() {
        openList()
        search("battery")
        assertListed("Singh Auto Care", "Speedy Garage")
        search("nagar")
        assertListed("Speedy Garage", "City Wheels Workshop", "Rana Car Clinic")
        search("sHaRmA")
        assertListed("Sharma Motors")
        search("xyz")
        rule.onNodeWithText("No mechanics found").assertExists()
        // A blank query must match everything, so all five names return.
        search("   ")
        assertListed(*names.toTypedArray())

        // The Switch is the only toggleable node. Turning it on must leave three mechanics, and
        // turning it off again restores all five.
        rule.onNode(isToggleable()).performClick()
        assertListed("Singh Auto Care", "Speedy Garage", "City Wheels Workshop")
        rule.onNode(isToggleable()).performClick()
        assertListed(*names.toTypedArray())
    }

    @Test
    fun errorShowsTheMessageAndRetryRecovers() {
        openList()
        // The test relies on this being the same instance that viewModel() returned in App, so
        // calls made here change what the screen shows.
        val viewModel = ViewModelProvider(rule.activity)[MechanicViewModel::class.java]
        run {
            // Loads are forced repeatedly until one fails. The test gives up after 200 tries so it
            // cannot loop forever.
            repeat(200) {
                viewModel.loadMechanics(forceRefresh = true)
                advance(1400)
                if (shows("Retry")) return@run
            }
            fail("no load failed")
        }
        rule.onNodeWithText("Unable to reach server. Check your internet connection.").assertExists()
        rule.onNodeWithText("Retry").performClick()
        openList()
        assertListed(*names.toTypedArray())
    }

    @Test
    fun detailShowsTheMechanicOpensTheMapAndGoesBack() {
        openList()
        rule.onNodeWithText("Singh Auto Care").performClick()
        val address = "12 Ajmal Khan Road, Karol Bagh, New Delhi"
        listOf(address, "9:00 AM - 8:00 PM", "9000000001", "Open now", "General Service", "AC Repair", "Battery", "Wheel Alignment")
            .forEach { rule.onNodeWithText(it).assertExists() }

        rule.onNodeWithText("View location on map").performClick()
        // Robolectric records startActivity calls instead of performing them, so the map intent
        // can be read back here.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The address is percent-encoded into the geo query by Uri.encode. For example, each space
        // becomes %20.
        assertEquals("geo:0,0?q=" + Uri.encode(address), intent.dataString)

        // Back returns to the home list, which still holds the loaded mechanics, so a second card
        // opens without another load.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Sharma Motors").performClick()
        listOf("45 Ring Road, Rajouri Garden, New Delhi", "Closed").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun requestIsSentOnlyWhenEveryValueIsGiven() {
        openList()
        rule.onNodeWithText("Speedy Garage").performClick()
        rule.onNodeWithText("Request Service").performClick()
        rule.onNodeWithText("Your name").performTextInput("Asha")
        rule.onNodeWithText("Phone number").performTextInput("9000000009")
        rule.onNodeWithText("Vehicle number").performTextInput("DL 1C 1234")
        rule.onNodeWithText("Oil Change").performClick()
        // Every value except the description is set, so the button must still be disabled.
        rule.onNodeWithText("Submit request").assertIsNotEnabled()

        rule.onNodeWithText("Problem description").performTextInput("Engine oil is low")
        rule.onNodeWithText("Submit request").assertIsEnabled().performClick()
        // Lets the pending submit finish so that the Success view replaces the form.
        advance(800)
        rule.onNodeWithText("Request sent").assertExists()

        rule.onNodeWithText("Done").performClick()
        // Done pops back to the detail screen, and its Request Service button confirms that.
        rule.onNodeWithText("Request Service").assertExists()
        val viewModel = ViewModelProvider(rule.activity)[MechanicViewModel::class.java]
        // Leaving through Done must have reset the shared submit state to Idle.
        assertEquals(RequestSubmitState.Idle, viewModel.requestSubmitState.value)
    }
}
