// Stand-in for the host UI toolkit: a cell that writes its values somewhere else (the store, say).
package elnovia

interface WritableCell<T> : Cell<T> {
  fun write(value: T)
}
