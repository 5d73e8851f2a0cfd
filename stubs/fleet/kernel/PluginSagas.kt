// Stand-in for the host's kernel: a plug-in's saga of some entities, whose outcome can be awaited.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Launches [f] in the plug-in's scope, ended when one of [entities] is deleted; its result or failure is awaited as a [Result]. */
fun <T> PluginScope.saga(vararg entities: Entity, f: suspend CoroutineScope.() -> T): Deferred<Result<T>> =
  async { runCatching { withEntities(*entities) { f() } } }
