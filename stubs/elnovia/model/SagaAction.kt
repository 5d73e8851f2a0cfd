// Stand-in for the host UI toolkit's actions: an action whose work runs as a coroutine of the scope it is performed in.
package elnovia.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun sagaAction(f: suspend CoroutineScope.(ActionContext) -> Any?): CoroutineScope.(ActionContext) -> Propagate = { context ->
  launch { f(context) }
  Propagate.STOP
}
