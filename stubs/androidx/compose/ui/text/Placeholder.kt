// Stand-in for the host UI toolkit's fork of compose: the room kept in a text for inline content.
package androidx.compose.ui.text

import androidx.compose.ui.unit.TextUnit

data class Placeholder(val width: TextUnit, val height: TextUnit, val placeholderVerticalAlign: PlaceholderVerticalAlign)
