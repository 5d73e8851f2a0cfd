// Stand-in for the host UI toolkit's runtime: remembered values and keyed scopes of a view.
package elnovia

fun <T> ElnoviaContext.remember(vararg keys: Any?, init: () -> T): T = slot(keys.toList(), init)

/** Lays [content] out in its own scope, keyed by [key]. */
fun ElnoviaContext.scope(key: Any?, content: ElnoviaContext.() -> Unit) = content()
