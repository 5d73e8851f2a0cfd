// Stand-in for the host UI toolkit's theme: the font families of secondary texts.
package fleet.compose.theme.text

import androidx.compose.ui.text.font.FontFamily

val SecondaryFontFamily = FontFamily("secondary")

val BoldSecondaryFontFamily = FontFamily("secondary-bold")
