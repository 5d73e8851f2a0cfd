/*
 * Registers GrammaticRegExpProducerEntity with the entity type provider mechanism, as the only
 * type in its list.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
internal object GrammaticRegExpProducerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GrammaticRegExpProducerEntity)
}
