// Stand-in for the host UI toolkit's runtime: a block that runs where a view lays itself out.
package elnovia

fun ElnoviaContext._lambda(f: () -> Unit) = f()

/** The same, the block laid out in the view's context. */
fun ElnoviaContext.lambda(f: ElnoviaContext.() -> Unit) = f()
