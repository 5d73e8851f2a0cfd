// Stand-in for the host UI toolkit's fork of compose: a tween, and a value that animates to a target (the stand-in shows the target at once).
package androidx.compose.animation.core

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

fun tween(durationMillis: Int = 300, delayMillis: Int = 0, easing: Easing = Easing { it }): AnimationSpec = AnimationSpec(durationMillis, easing)

fun ElnoviaContext.animateFloatAsState(targetValue: Float, animationSpec: AnimationSpec = tween()): State<Float> =
  object : State<Float> { override val value: Float = targetValue }

/** An offset that animates to [targetValue]; the stand-in shows the target at once, so the animation never finishes. */
fun animateOffsetAsState(
  targetValue: androidx.compose.ui.geometry.Offset,
  animationSpec: AnimationSpec = tween(),
  finishedListener: ((androidx.compose.ui.geometry.Offset) -> Unit)? = null,
): State<androidx.compose.ui.geometry.Offset> = object : State<androidx.compose.ui.geometry.Offset> {
  override val value = targetValue
}
