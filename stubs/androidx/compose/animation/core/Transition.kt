// Stand-in for the host UI toolkit's fork of compose: a change from one state to another that values animate along; the stand-in shows the target at once.
package androidx.compose.animation.core

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

class Transition<S>(val targetState: S) {
  /** The step from [initialState] to [targetState]. */
  data class Segment<S>(val initialState: S, val targetState: S)

  val segment: Segment<S> get() = Segment(targetState, targetState)
}

fun <S> ElnoviaContext.updateTransition(targetState: S): Transition<S> = Transition(targetState)

fun <S> Transition<S>.noriaAnimateFloat(
  transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<Float> = { tween() },
  targetValueByState: (S) -> Float,
): State<Float> = object : State<Float> { override val value: Float = targetValueByState(targetState) }

@Suppress("UNUSED_PARAMETER")
fun <S, T, V> Transition<S>.noriaAnimateValue(
  typeConverter: TwoWayConverter<T, V>,
  transitionSpec: Transition.Segment<S>.() -> FiniteAnimationSpec<T> = { tween() },
  targetValueByState: (S) -> T,
): State<T> = object : State<T> { override val value: T = targetValueByState(targetState) }
