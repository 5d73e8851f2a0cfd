// Stand-in for the host UI toolkit's compose runtime: a value that a view's surroundings hand to everything inside it.
package androidx.compose.runtime

import elnovia.ViewRecorder

open class CompositionLocal<T>(val defaultValue: () -> T) {
  val current: T get() = ViewRecorder.current().getCurrent(this)

  infix fun provides(value: T): ProvidedValue<T> = ProvidedValue(this, value)
}
