// Stand-in for the host UI toolkit's fork of compose: an animation that moves like a spring.
package androidx.compose.animation.core

data class SpringSpec<T>(val dampingRatio: Float, val stiffness: Float) : FiniteAnimationSpec<T>
