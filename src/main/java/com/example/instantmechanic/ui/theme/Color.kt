/*
 * Fixed color constants; the theme feeds four of them into its Material scheme.
 */
package com.example.instantmechanic.ui.theme

import androidx.compose.ui.graphics.Color

val OrangePrimary = Color(0xFFE8622B)
val OrangeDark = Color(0xFFB94A1C)
val GreenOpen = Color(0xFF2E7D32)
val RedClosed = Color(0xFFC62828)
val BackgroundGray = Color(0xFFF6F6F6)
val CardWhite = Color(0xFFFFFFFF)
val TextGray = Color(0xFF6B6B6B)
