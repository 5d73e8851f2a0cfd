// Stand-in for the host's document model: changing an entity in the part of the change it lives in (shared or not).
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.isShared
import fleet.kernel.shared

fun <T> ChangeScope.maybeShared(entity: Entity, f: ChangeScope.() -> T): T = if (isShared(entity)) shared(f) else f()
