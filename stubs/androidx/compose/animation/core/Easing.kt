// Stand-in for the host UI toolkit's fork of compose: how an animation's progress is eased.
package androidx.compose.animation.core

fun interface Easing {
  fun transform(fraction: Float): Float
}
