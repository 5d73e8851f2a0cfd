// Stand-in for the host UI toolkit's fork of compose: the easings the settings screen uses.
package androidx.compose.animation.core

val EaseOutExpo: Easing = Easing { if (it >= 1f) 1f else 1f - Math.pow(2.0, -10.0 * it).toFloat() }

/** Fast at first, slowing down to the end. */
val EaseOut: Easing = Easing { 1f - (1f - it) * (1f - it) }

/** The same speed all along. */
val LinearEasing: Easing = Easing { it }
