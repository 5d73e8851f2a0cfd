// Stand-in for the host UI toolkit: the slots a lowered view keeps its remembered values in, by call position.
package elnovia

interface ElnoviaState {
  fun enterScope(key: Any?)

  fun exitScope()

  /** The value kept at the next position (null the first time). */
  fun loadAny(): Any?

  /** Keeps [value] at the position just loaded. */
  fun storeAny(value: Any?)
}
