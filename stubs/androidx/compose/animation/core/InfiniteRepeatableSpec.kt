// Stand-in for the host UI toolkit's fork of compose: an animation repeated for as long as it runs.
package androidx.compose.animation.core

data class InfiniteRepeatableSpec<T>(val animation: FiniteAnimationSpec<T>, val repeatMode: RepeatMode)

fun <T> infiniteRepeatable(animation: FiniteAnimationSpec<T>, repeatMode: RepeatMode = RepeatMode.Restart): InfiniteRepeatableSpec<T> =
  InfiniteRepeatableSpec(animation, repeatMode)
