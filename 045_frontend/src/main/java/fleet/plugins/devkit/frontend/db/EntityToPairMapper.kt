/*
 * Converts a datom into a pair of its attribute's display name and a tree item for the datom's
 * entity, or returns null when the entity's type or that type's ident cannot be found.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.displayAttribute
import com.jetbrains.rhizomedb.entityType
import com.jetbrains.rhizomedb.entityTypeIdent

internal class EntityToPairMapper(private val queryAPI: DB) : Function1<Datom, Pair<String, DatabaseViewTreeItem.Entity>?> {
    override fun invoke(datom: Datom): Pair<String, DatabaseViewTreeItem.Entity>? {
        val identID = queryAPI.entityType(datom.eid) ?: return null
        val ident = queryAPI.entityTypeIdent(identID) ?: return null
        return queryAPI.displayAttribute(datom.attr) to DatabaseViewTreeItem.Entity(identID, datom.eid, ident)
    }
}
