// Stand-in for the host UI toolkit's effects: work a view starts in the background when laid out, started again when its keys change.
package fleet.compose.foundation

import elnovia.ElnoviaContext
import fleet.frontend.localPluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] in the scope of the view's plug-in, once for each value of [keys]. */
fun ElnoviaContext.LaunchedBackgroundEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
  val scope = getCurrent(localPluginScope)
  slot<Job>(listOf("LaunchedBackgroundEffect") + keys.toList()) { scope.launch(block = block) }
}
