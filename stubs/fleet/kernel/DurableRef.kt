// Stand-in for the host's kernel: a reference to a durable entity by its UID.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import fleet.util.UID

data class DurableRef<E : Entity>(val uid: UID) {
  fun derefOrNull(): E? = byUidOrNull<E>(uid)
}

fun <E : Entity> E.ref(): DurableRef<E> = DurableRef(this[Durable.id])
