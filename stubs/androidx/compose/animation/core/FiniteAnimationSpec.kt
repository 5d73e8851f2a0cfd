// Stand-in for the host UI toolkit's fork of compose: how an animation of values of a type runs, for a finite time.
package androidx.compose.animation.core

interface FiniteAnimationSpec<in T>
