/*
 * Supplies AiAuthErrorEntity as the single entity type this provider registers with the database.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAuthErrorEntityEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(AiAuthErrorEntity)
}
