// Stand-in for the host's plug-in kernel: the coroutine scope that lives as long as a loaded plug-in.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class PluginScope(val key: Plugin.Key<*>, parent: CoroutineContext = Dispatchers.Default) : CoroutineScope {
  override val coroutineContext: CoroutineContext = parent + SupervisorJob(parent[kotlinx.coroutines.Job]) + Transactor.current

  /** Runs [f] as a change in this scope, without waiting for it; it is dropped when the plug-in stops. */
  fun changeAsync(f: ChangeScope.() -> Unit): Deferred<Change> = async { change(f); Change(DB.current.version.value) }

  /** Launches [f] in this scope, ended when one of [entities] is deleted; its result or failure is awaited as a [Result]. */
  fun <T> saga(vararg entities: com.jetbrains.rhizomedb.Entity, f: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
    async { runCatching { fleet.kernel.withEntities(*entities) { f() } } }

  /** Contributes from a change made after `load` (a worker's): runs [f] in a new contribution scope of this plug-in, inside [changeScope]'s change. */
  @Suppress("UNUSED_PARAMETER")
  fun <T> contribute(changeScope: ChangeScope, f: ContributionScope.() -> T): T = ContributionScope(this).f()
}
