// Stand-in for the host UI toolkit: a cell that holds one value of a view's state.
package elnovia

class StateCell<T>(private var value: T) {
  fun read(): T = value

  fun set(value: T) {
    this.value = value
  }

  fun update(f: (T) -> T) {
    value = f(value)
  }
}
