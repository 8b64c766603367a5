/*
 * Builds the app's navigation graph inside the theme. Home lists mechanics, a tapped card opens
 * the detail route for that id, and detail leads to the request route for the same id. Route
 * strings come from Routes. Each non-home destination reads the integer "mechanicId" argument and
 * passes it, with the shared ViewModel, to its screen. Back actions pop the stack instead of
 * navigating to a new entry.
 */
package com.example.instantmechanic

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.instantmechanic.nav.Routes
import com.example.instantmechanic.ui.screens.HomeScreen
import com.example.instantmechanic.ui.screens.MechanicDetailScreen
import com.example.instantmechanic.ui.screens.ServiceRequestScreen
import com.example.instantmechanic.ui.theme.InstantMechanicTheme
import com.example.instantmechanic.viewmodel.MechanicViewModel

@Composable
fun App() {
    InstantMechanicTheme {
        val navController = rememberNavController()
        // One ViewModel for every route, so detail and request find the list that home loaded.
        val viewModel: MechanicViewModel = viewModel()
        // The detail and request routes share this argument list. Declaring the argument as
        // IntType is what lets getInt read "mechanicId" from the back stack entry.
        val idArgument = listOf(navArgument("mechanicId") { type = NavType.IntType })

        NavHost(navController = navController, startDestination = Routes.HOME) {
            composable(Routes.HOME) {
                HomeScreen(
                    viewModel = viewModel,
                    onMechanicClick = { id -> navController.navigate(Routes.detail(id)) }
                )
            }
            // Routes.detail(id) fills this route's mechanicId. The same id goes on to
            // Routes.request, so the form opens for the mechanic being viewed.
            composable(Routes.DETAIL, arguments = idArgument) { entry ->
                val id = entry.arguments!!.getInt("mechanicId")
                MechanicDetailScreen(
                    mechanicId = id,
                    viewModel = viewModel,
                    onRequestServiceClick = { navController.navigate(Routes.request(id)) },
                    onBack = { navController.popBackStack() }
                )
            }
            composable(Routes.REQUEST, arguments = idArgument) { entry ->
                ServiceRequestScreen(
                    mechanicId = entry.arguments!!.getInt("mechanicId"),
                    viewModel = viewModel,
                    onBack = { navController.popBackStack() }
                )
            }
        }
    }
}
