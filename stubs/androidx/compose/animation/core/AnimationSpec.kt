// Stand-in for the host UI toolkit's fork of compose: how long an animation takes and how it eases.
package androidx.compose.animation.core

data class AnimationSpec(val durationMillis: Int, val easing: Easing) : FiniteAnimationSpec<Any?>
