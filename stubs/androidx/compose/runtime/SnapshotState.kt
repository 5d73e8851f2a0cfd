// Stand-in for the host UI toolkit's compose runtime: creating state values.
package androidx.compose.runtime

fun <T> mutableStateOf(value: T): MutableState<T> = object : MutableState<T> {
  override var value: T = value
}
