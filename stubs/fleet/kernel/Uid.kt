// Stand-in for the host's kernel: finding a durable entity by its UID.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.util.UID

fun <E : Entity> byUidOrNull(uid: UID): E? = entity(Durable.id, uid) as E?

@JvmName("byUidOrNullOf")
fun <E : Entity> UID.byUidOrNull(): E? = byUidOrNull<E>(this)

fun Entity.deprecatedUid(): UID = this[Durable.id]
