// Stand-in for the host's kernel: work that lives only as long as some entities do.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Runs [f], cancelled as soon as one of [entities] is deleted. */
suspend fun <T> withEntities(vararg entities: Entity, f: suspend CoroutineScope.() -> T): T = coroutineScope {
  val work = async { f() }
  val watch = launch { waitFor { entities.any { !it.exists() } }; work.cancel(CancellationException("an entity is deleted")) }
  try { work.await() } finally { watch.cancel() }
}

/** Launches [f] in this scope as a saga of [entities]: it ends when one of them is deleted. */
fun CoroutineScope.saga(vararg entities: Entity, f: suspend CoroutineScope.() -> Unit): Job =
  launch { withEntities(*entities) { f() } }

@JvmName("sagaIn")
fun saga(scope: CoroutineScope, vararg entities: Entity, f: suspend CoroutineScope.() -> Unit): Job = scope.saga(*entities, f = f)
