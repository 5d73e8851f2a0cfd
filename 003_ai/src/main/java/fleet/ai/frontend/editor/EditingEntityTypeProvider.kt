package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Supplies a fixed list of three entity types to the database's provider mechanism, building a new
 * list on each call.
 */
object EditingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiCodeGenerationEntity,
    ReviewGeneratedFragmentInterlineEntity,
    AiGeneratedChunkHighlighterEntity
  )
}
