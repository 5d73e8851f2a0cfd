// Stand-in for the host UI toolkit's compose runtime: state values as delegated properties, and remembering in the current view.
package androidx.compose.runtime

import elnovia.ViewRecorder
import kotlin.reflect.KProperty

operator fun <T> State<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) {
  this.value = value
}

/** The value kept at this call's position in the view being laid out, made by [init] the first time. */
fun <T> remember(vararg keys: Any?, init: () -> T): T = ViewRecorder.current().slot(keys.toList(), init)
