// Stand-in for the host UI toolkit's cells: keeping a computed value in a view, and laying out what reads it.
package fleet.compose.runtime

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/** The value [f] computes, kept at this call's position in the view. */
fun <T> ElnoviaContext.rememberCell(f: () -> T): ComposeCell<T> = slot(listOf("rememberCell")) { ComposeCell(f()) }

/** The value [f] computes, kept at this call's position while [keys] stay the same. */
fun <T> ElnoviaContext.rememberCell(vararg keys: Any?, f: () -> T): ComposeCell<T> = slot(listOf("rememberCell") + keys) { ComposeCell(f()) }

/** Lays out [content] with the cell's state; a recorded view lays it out once. */
fun <T> ElnoviaContext.CellConsumer(cell: ComposeCell<T>, content: ElnoviaContext.(State<T>) -> Unit) = content(cell)

/** Lays out [content] with the states of two cells. */
fun <A, B> ElnoviaContext.CellConsumer(a: ComposeCell<A>, b: ComposeCell<B>, content: ElnoviaContext.(State<A>, State<B>) -> Unit) = content(a, b)
