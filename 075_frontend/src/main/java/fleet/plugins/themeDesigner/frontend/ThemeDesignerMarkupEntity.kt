/*
 * Database entity type for theme designer document markup. It holds only its entity id and is
 * registered under DocumentMarkupEntity.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

internal data class ThemeDesignerMarkupEntity(override val eid: EID) : DocumentMarkupEntity {
    companion object : EntityType<ThemeDesignerMarkupEntity>(ThemeDesignerMarkupEntity::class, ::ThemeDesignerMarkupEntity, DocumentMarkupEntity)
}
