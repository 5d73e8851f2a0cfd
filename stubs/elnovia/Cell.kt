// Stand-in for the host UI toolkit: a readable cell of a view's state.
package elnovia

interface Cell<T> {
  fun read(): T

  /** A cell whose value never changes. */
  class Constant<T>(private val value: T) : Cell<T> {
    override fun read(): T = value
  }
}
