// Stand-in for the host UI toolkit's fork of compose: the padding inside a scrolled container.
package androidx.compose.foundation.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class PaddingValues(val horizontal: Dp = 0.dp, val vertical: Dp = 0.dp)
