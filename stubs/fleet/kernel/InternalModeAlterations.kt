// Stand-in for the host's kernel: altering entities the way the internal mode allows.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity

/** No entity to alter. */
fun noEntities(): Entity? = null

/** Runs [f] on [entity] (none where null). */
@Suppress("UNUSED_PARAMETER")
fun <T> alterEntitiesForFleetInternalMod(entity: Entity?, f: AlterEntitiesScope.() -> T): T = AlterEntitiesScope().f()
