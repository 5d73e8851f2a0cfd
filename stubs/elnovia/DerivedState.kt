// Stand-in for the host UI toolkit's runtime: a state derived from other state; what is written to it goes to [write].
package elnovia

/** The recorded view reads [read] once; a write hands the update to [write]. */
fun <T> ElnoviaContext.state(read: ClosureContext.() -> T, write: ((T) -> T) -> Unit): StateCell<T> = StateCell(ClosureContext.read())
