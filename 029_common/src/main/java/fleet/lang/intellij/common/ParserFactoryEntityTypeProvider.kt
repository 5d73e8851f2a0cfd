/*
 * Contributes BuilderCustomizerEntity as its sole entity type, so language customizers can be
 * stored and looked up.
 */
package fleet.lang.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ParserFactoryEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      BuilderCustomizerEntity
    )
  }
}
