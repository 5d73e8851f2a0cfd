// Stand-in for the host UI toolkit's fork of compose: a value that animates; the stand-in jumps to each target.
package androidx.compose.animation.core

class Animatable(initialValue: Float) {
  var value: Float = initialValue
    private set

  suspend fun animateTo(targetValue: Float, animationSpec: AnimationSpec = tween()) {
    value = targetValue
  }

  /** The same, repeated; the stand-in jumps to the target once. */
  suspend fun animateTo(targetValue: Float, animationSpec: InfiniteRepeatableSpec<Float>) {
    value = targetValue
  }

  suspend fun snapTo(targetValue: Float) {
    value = targetValue
  }
}
