// Stand-in for the host UI toolkit's fork of compose: a drawn icon, known here by its name.
package androidx.compose.ui.graphics.vector

data class ImageVector(val name: String)
