/*
 * Wraps composable content in MaterialTheme, using a light scheme built from the orange, gray and
 * white constants.
 */
package com.example.instantmechanic.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// Material 3 color scheme
private val LightColors = lightColorScheme(
    primary = OrangePrimary,
    secondary = OrangeDark,
    background = BackgroundGray,
    surface = CardWhite
)

@Composable
fun InstantMechanicTheme(content: @Composable () -> Unit) {
    // Any color role not set in LightColors keeps its lightColorScheme default.
    MaterialTheme(
        colorScheme = LightColors,
        content = content
    )
}
