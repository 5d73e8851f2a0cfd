// Stand-in for the host's plug-in kernel: the coroutine scope that lives as long as a loaded plug-in.
package fleet.kernel.plugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class PluginScope(val key: Plugin.Key<*>, parent: CoroutineContext = Dispatchers.Default) : CoroutineScope {
  override val coroutineContext: CoroutineContext = parent + SupervisorJob(parent[kotlinx.coroutines.Job])
}
