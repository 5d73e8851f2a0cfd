// Stand-in for the host's kernel: work that lives only as long as some entities, or a condition, do.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.Mixin
import fleet.kernel.rete.UnsatisfiedMatchException
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Runs [body] while [condition] holds, checked now and after each change; when it stops holding, [body] is cancelled and this throws. */
suspend fun <T> withCondition(condition: () -> Boolean, body: suspend CoroutineScope.() -> T): T = coroutineScope {
  if (!condition()) throw UnsatisfiedMatchException("the condition does not hold")
  val work = async { body() }
  val watch = launch { waitFor { !condition() }; work.cancel(UnsatisfiedMatchException("the condition no longer holds")) }
  try { work.await() } finally { watch.cancel() }
}

/** The same, giving null where the condition does not or no longer holds. */
suspend fun <T> tryWithCondition(condition: () -> Boolean, body: suspend CoroutineScope.() -> T): T? =
  try { withCondition(condition, body) } catch (e: UnsatisfiedMatchException) { null }

/** Runs [f], cancelled as soon as one of [entities] is deleted. */
suspend fun <T> withEntities(vararg entities: Entity, f: suspend CoroutineScope.() -> T): T =
  withCondition({ entities.all { it.exists() } }, f)

/** The same, where an entity may be missing (null): only those given bind [f]. */
@JvmName("withEntitiesOrNull")
suspend fun <T> withEntities(vararg entities: Entity?, f: suspend CoroutineScope.() -> T): T =
  withEntities(*entities.filterNotNull().toTypedArray(), f = f)

/** Launches [f] for each entity of [type], now and as they are created; each is cancelled when its entity goes. */
suspend fun <E : Entity> launchOnEachEntity(type: Mixin<E>, f: suspend CoroutineScope.(E) -> Unit) = each(type).launchOnEach(f)

@JvmName("launchOnEachEntityOf")
suspend fun <E : Entity> Mixin<E>.launchOnEachEntity(f: suspend CoroutineScope.(E) -> Unit) = launchOnEachEntity(this, f)

/** Launches [f] in this scope as a saga of [entities]: it ends when one of them is deleted. */
fun CoroutineScope.saga(vararg entities: Entity, f: suspend CoroutineScope.() -> Unit): Job =
  launch { withEntities(*entities) { f() } }

/** Launches [f] in this scope as a saga named [name]. */
@JvmName("sagaNamed")
fun CoroutineScope.saga(name: String, f: suspend CoroutineScope.() -> Unit): Job = launch(kotlinx.coroutines.CoroutineName(name)) { f() }

/** The same, named [name]. */
@JvmName("sagaOfNamed")
fun CoroutineScope.saga(vararg entities: Entity, name: String, f: suspend CoroutineScope.() -> Unit): Job =
  launch(kotlinx.coroutines.CoroutineName(name)) { withEntities(*entities) { f() } }

@JvmName("sagaIn")
fun saga(scope: CoroutineScope, vararg entities: Entity, f: suspend CoroutineScope.() -> Unit): Job = scope.saga(*entities, f = f)
