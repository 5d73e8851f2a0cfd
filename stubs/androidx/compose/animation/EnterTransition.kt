// Stand-in for the host UI toolkit's fork of compose: how an element appears (not animated here).
package androidx.compose.animation

class EnterTransition(val name: String)
