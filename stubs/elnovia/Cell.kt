// Stand-in for the host UI toolkit: a readable cell of a view's state.
package elnovia

interface Cell<T> {
  fun read(): T
}
