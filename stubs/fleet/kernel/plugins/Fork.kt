// Stand-in for the host's plug-in kernel: work a contribution starts in the plug-in's scope, without waiting for it.
package fleet.kernel.plugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun ContributionScope.fork(body: suspend CoroutineScope.() -> Unit): Job = pluginScope.launch(block = body)
