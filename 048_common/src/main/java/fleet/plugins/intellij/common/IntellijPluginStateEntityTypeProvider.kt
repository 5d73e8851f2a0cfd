/*
 * Provides IntellijPluginState as the only entity type this provider registers.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntellijPluginStateEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(IntellijPluginState)
  }
}
