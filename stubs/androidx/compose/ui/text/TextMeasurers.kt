// Stand-in for the host UI toolkit's fork of compose: the text measurer a view keeps across its runs.
package androidx.compose.ui.text

import androidx.compose.runtime.remember

fun rememberTextMeasurer(): TextMeasurer = remember { TextMeasurer() }
