// Stand-in for the host UI toolkit's fork of compose: work launched while a view shows, and the view's own coroutine scope.
package androidx.compose.runtime

import elnovia.ElnoviaContext
import fleet.kernel.Transactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The scope that a view's work runs in (the stand-in's views live until the program ends). */
val viewScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + Transactor.current)

/** Launches [block] when the view is first laid out with these [keys], and again when they change. */
fun ElnoviaContext.LaunchedEffect(vararg keys: Any?, block: suspend CoroutineScope.() -> Unit) {
  val launched = slot(listOf("LaunchedEffect") + keys.toList()) { LaunchedKeys() }
  if (!launched.done) {
    launched.done = true
    viewScope.launch(block = block)
  }
}

internal class LaunchedKeys(var done: Boolean = false)

fun ElnoviaContext.rememberCoroutineScope(): CoroutineScope = viewScope
