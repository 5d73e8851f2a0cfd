// Stand-in for the host's kernel: a reference to a durable entity by its UID.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import fleet.util.UID

data class DurableRef<E : Entity>(val uid: UID) {
  fun derefOrNull(): E? = byUidOrNull<E>(uid)

  fun deref(): E = derefOrNull() ?: error("entity $uid does not exist")
}

fun <E : Entity> E.ref(): DurableRef<E> = DurableRef(this[Durable.id])

@JvmName("refOf")
fun <E : Entity> ref(entity: E): DurableRef<E> = entity.ref()
