// Stand-in for the host UI toolkit's lowered-closure runtime: the scope markers and closure keys that its compiler emits.
package elnovia.impl

import elnovia.ElnoviaContext

/** Opens the group [id] of a view: the values it remembers until [RTexitScope] are kept under it too. */
fun RTenterScope(context: ElnoviaContext, id: Int) {
  context.elnoviaState?.enterScope(id)
}

fun RTexitScope(context: ElnoviaContext) {
  context.elnoviaState?.exitScope()
}

/** The closure [f], kept while the captured values [context] stay the same; a recorded view is laid out once, so [invoke] itself. */
fun <F> RTclosure(context: Array<Any?>, invoke: F): F = invoke

@JvmName("RTclosureOf")
fun <F> RTclosure(vararg captured: Any?, f: F): F = f
