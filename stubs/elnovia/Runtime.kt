// Stand-in for the host UI toolkit's runtime: remembered values, state cells, memos, effects and keyed scopes of a view.
package elnovia

fun <T> ElnoviaContext.remember(vararg keys: Any?, init: () -> T): T = slot(keys.toList(), init)

/** Lays [content] out in its own scope, keyed by [key]. */
fun ElnoviaContext.scope(key: Any?, content: ElnoviaContext.() -> Unit) = content()

fun <T> ElnoviaContext.state(init: () -> T): StateCell<T> = slot(emptyList()) { StateCell(init()) }

fun <T> ElnoviaContext.state(key: Any?, init: () -> T): StateCell<T> = slot(listOf(key)) { StateCell(init()) }

fun <T> ElnoviaContext.state(key: Any?, name: String, init: () -> T): StateCell<T> = slot(listOf(key, name)) { StateCell(init()) }

fun <T> StateCell<T>.set(value: T) {
  this.value = value
}

/** Reads the cell without making the view depend on it. */
fun <T> Cell<T>.readNonReactive(): T = read()

/** The value [f] computes in this view. */
fun <T> ElnoviaContext.memo(f: ElnoviaContext.() -> T): T = f()

/** Runs [f] once the view is laid out; the recorder lays a view out at once, so it runs now. */
fun ElnoviaContext.sideEffect(vararg keys: Any?, f: () -> Unit) = f()

/** [f] would run when the view goes; a recorded view stays, so it is kept and not run. */
fun ElnoviaContext.onDestroy(f: () -> Unit) {
  slot(emptyList()) { f }
}
