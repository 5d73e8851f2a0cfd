// Stand-in for the host UI toolkit's compose runtime: a state value that can be written.
package androidx.compose.runtime

interface MutableState<T> : State<T> {
  override var value: T
}
