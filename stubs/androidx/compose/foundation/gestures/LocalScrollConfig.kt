// Stand-in for the host UI toolkit's fork of compose: the scroll configuration of a view's surroundings.
package androidx.compose.foundation.gestures

import androidx.compose.runtime.CompositionLocal

val LocalScrollConfig: CompositionLocal<ScrollConfig> = CompositionLocal { ScrollConfig() }
