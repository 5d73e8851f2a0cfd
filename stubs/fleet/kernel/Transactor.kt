// Stand-in for the host's kernel: what runs changes on the store, carried in the coroutine context of a plug-in's work.
package fleet.kernel

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class Transactor(val db: DB) : CoroutineContext.Element {
  companion object Key : CoroutineContext.Key<Transactor> {
    /** The transactor of the one store. */
    val current = Transactor(DB.current)
  }

  override val key: CoroutineContext.Key<*> get() = Key

  /** What the host keeps beside the store, by key. */
  val meta: KernelMeta = KernelMeta()

  /** The store, as of now: the one store stays the same object as it changes. */
  val dbState: kotlinx.coroutines.flow.StateFlow<DB> = kotlinx.coroutines.flow.MutableStateFlow(db)

  /** Runs [f] as a change, without waiting for it. */
  fun changeAsync(f: ChangeScope.() -> Unit): Deferred<Change> = CoroutineScope(Dispatchers.Default).async { change(f); Change(db.version.value) }
}

/** The transactor that this context carries, or the one store's. */
val CoroutineContext.transactor: Transactor get() = this[Transactor] ?: Transactor.current

/** The transactor of the calling coroutine. */
suspend fun transactor(): Transactor = coroutineContext[Transactor] ?: Transactor.current
