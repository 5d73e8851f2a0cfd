// Stand-in for the host UI toolkit's fork of compose: a size taken from the content's own smallest or largest size.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

enum class IntrinsicSize { Min, Max }

fun Modifier.height(intrinsicSize: IntrinsicSize): Modifier = then("height", intrinsicSize)
