// Stand-in for the host UI toolkit's fork of compose: a spring animation of values of a type.
package androidx.compose.animation.core

fun <T> spring(dampingRatio: Float = 1f, stiffness: Float = 1500f): SpringSpec<T> = SpringSpec(dampingRatio, stiffness)
