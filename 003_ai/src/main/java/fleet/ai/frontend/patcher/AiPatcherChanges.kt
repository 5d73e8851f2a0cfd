package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** What a query of the patcher gave. */
internal class PatcherQuery<T>(val results: T)

/** Runs [f] as one change of the store, keeping what it gives. */
internal suspend fun <T> query(f: ChangeScope.() -> T): PatcherQuery<T> = PatcherQuery(change(f))

/** Runs [f] as one change of the store. */
internal suspend fun <T> transaction(f: ChangeScope.() -> T): T = change(f)

/**
 * Work on [entities] that [launch] starts in [scope]; it is cancelled when one of them is deleted.
 */
internal class EntityEffect(
  private val scope: CoroutineScope,
  private val entities: List<Entity>,
  private val body: suspend CoroutineScope.() -> Unit,
) {
  fun launch(): Job = scope.launch { withEntities(*entities.toTypedArray()) { body() } }
}

internal fun CoroutineScope.effect(vararg entities: Entity, body: suspend CoroutineScope.() -> Unit): EntityEffect =
  EntityEffect(this, entities.toList(), body)
