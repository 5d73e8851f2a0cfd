// Stand-in for the host UI toolkit: a cell that holds one value of a view's state.
package elnovia

class StateCell<T>(internal var value: T) : Cell<T> {
  override fun read(): T = value

  fun update(f: (T) -> T) {
    value = f(value)
  }

  companion object {
    /** A cell that keeps [value]. */
    fun <T> Constant(value: T): StateCell<T> = StateCell(value)
  }
}
