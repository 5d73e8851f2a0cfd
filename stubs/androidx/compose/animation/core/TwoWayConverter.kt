// Stand-in for the host UI toolkit's fork of compose: how values of a type become the numbers an animation moves, and back.
package androidx.compose.animation.core

class TwoWayConverter<T, V>(val convertToVector: (T) -> V, val convertFromVector: (V) -> T)
