// Stand-in for the host UI toolkit: a cell that holds one value of a view's state.
package elnovia

class StateCell<T>(internal var value: T) : Cell<T> {
  override fun read(): T = value

  /** The value, as a delegated property reads it. */
  operator fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = value

  /** Sets the value, as a delegated property writes it. */
  operator fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) {
    this.value = value
  }

  fun update(f: (T) -> T) {
    value = f(value)
  }

  companion object {
    /** A cell that keeps [value]. */
    fun <T> Constant(value: T): StateCell<T> = StateCell(value)
  }
}
