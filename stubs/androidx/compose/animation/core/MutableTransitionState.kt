// Stand-in for the host UI toolkit's fork of compose: the state an animated element goes to (reached at once here).
package androidx.compose.animation.core

class MutableTransitionState<T>(initialState: T) {
  var targetState: T = initialState

  val currentState: T get() = targetState
}
