// Stand-in for the host UI toolkit's fork of compose: an animation through values at given times (kept, not run).
package androidx.compose.animation.core

class KeyframesSpec<T>(val durationMillis: Int, val keyframes: List<Pair<Int, T>>) : FiniteAnimationSpec<T> {
  /** What a keyframes block sets: the duration, and each value at its time (`value at millis`). */
  class KeyframesSpecConfig<T> {
    var durationMillis: Int = 300
    internal val keyframes = mutableListOf<Pair<Int, T>>()

    infix fun T.at(timeStamp: Int): Pair<Int, T> = (timeStamp to this).also { keyframes.add(it) }
  }
}

fun <T> keyframes(init: KeyframesSpec.KeyframesSpecConfig<T>.() -> Unit): KeyframesSpec<T> =
  KeyframesSpec.KeyframesSpecConfig<T>().apply(init).let { KeyframesSpec(it.durationMillis, it.keyframes.toList()) }
