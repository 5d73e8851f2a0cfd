// Stand-in for the host UI toolkit's compose runtime: a readable state value.
package androidx.compose.runtime

interface State<T> {
  val value: T
}
