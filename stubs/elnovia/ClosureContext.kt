// Stand-in for the host UI toolkit: the context that the toolkit's lowered closures run in.
package elnovia

interface ClosureContext {
  /** The context of code that runs outside any view. */
  companion object None : ClosureContext
}
