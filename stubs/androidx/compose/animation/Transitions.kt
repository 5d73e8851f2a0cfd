// Stand-in for the host UI toolkit's fork of compose: fading an element in and out.
package androidx.compose.animation

fun fadeIn(): EnterTransition = EnterTransition("fadeIn")

fun fadeOut(): ExitTransition = ExitTransition("fadeOut")
