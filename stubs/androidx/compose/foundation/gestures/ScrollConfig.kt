// Stand-in for the host UI toolkit's fork of compose: how far a wheel's step scrolls.
package androidx.compose.foundation.gestures

data class ScrollConfig(val stepPx: Float = 40f)
