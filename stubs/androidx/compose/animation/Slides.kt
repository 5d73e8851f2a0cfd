// Stand-in for the host UI toolkit's fork of compose: sliding an element in from, or out to, an offset along its height.
package androidx.compose.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.unit.IntOffset

fun slideInVertically(animationSpec: FiniteAnimationSpec<IntOffset>, initialOffsetY: (Int) -> Int): EnterTransition = EnterTransition("slideInVertically")

fun slideOutVertically(animationSpec: FiniteAnimationSpec<IntOffset>, targetOffsetY: (Int) -> Int): ExitTransition = ExitTransition("slideOutVertically")
