/*
 * Holds the current action model, the cheaper action model and the map of available model profiles
 * as one database entity. Each property reads its value through an attribute declared on the
 * companion object.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.dto.v3.LLMProfileDTO
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ModelHolderEntity(override val eid: EID) : Entity {
  val actionModelId: LLMProfileID by ActionModelId
  val cheapActionModelId: LLMProfileID by CheapActionModelId
  val availableModels: Map<LLMProfileID, LLMProfileDTO> by AvailableModelsId

  companion object : EntityType<ModelHolderEntity>(ModelHolderEntity::class, ::ModelHolderEntity) {
    /**
     * The stored attribute names differ from the Kotlin property names, so renaming a property
     * leaves its key unchanged.
     */
    val ActionModelId: Attributes<ModelHolderEntity>.Required<LLMProfileID> = requiredTransient("actionsModelId")

    val CheapActionModelId: Attributes<ModelHolderEntity>.Required<LLMProfileID> = requiredTransient("actionsCheapModelId")

    val AvailableModelsId: Attributes<ModelHolderEntity>.Required<Map<LLMProfileID, LLMProfileDTO>> = requiredTransient("availableModelsIds")
  }
}
