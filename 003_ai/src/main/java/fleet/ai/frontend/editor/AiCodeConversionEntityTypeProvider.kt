/*
 * Supplies the entity database with the three entity types AI code conversion uses: interlines,
 * copy info and the model.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiCodeConversionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiCodeConversionInterlineEntity,
      CopyInfoEntity,
      AiCodeConversionModelEntity,
    )
}
