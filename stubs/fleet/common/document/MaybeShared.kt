// Stand-in for the host's document model: changing an entity in the part of the change it lives in (shared or not).
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.isShared
import fleet.kernel.shared

fun <T> ChangeScope.maybeShared(entity: Entity, f: ChangeScope.() -> T): T = if (isShared(entity)) shared(f) else f()

/** The same for a change written against the shared scope; here both parts are the one store. */
@JvmName("maybeSharedScope")
fun <T> ChangeScope.maybeShared(entity: Entity, f: fleet.kernel.SharedChangeScope.() -> T): T = shared(f)
