// Stand-in for the host UI toolkit: the slots a lowered view keeps its remembered values in, by call position.
package elnovia

interface ElnoviaState {
  fun enterScope(key: Any?)

  fun exitScope()

  /** The value kept at the next position (null the first time). */
  fun loadAny(): Any?

  /** Keeps [value] at the position just loaded. */
  fun storeAny(value: Any?)

  /** Whether the scopes of the view may not be entered or left now; the stand-in keeps the flag, nothing checks it. */
  var scopesProtected: Boolean
    get() = this in protectedStates
    set(value) {
      if (value) protectedStates.add(this) else protectedStates.remove(this)
    }

  /** Runs [effect] once the view is laid out; the stand-in lays a view out at once, so it runs now. */
  fun recordSideEffect(effect: () -> Unit) = effect()

  companion object {
    internal val protectedStates: MutableSet<ElnoviaState> = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(java.util.WeakHashMap()))
  }
}
