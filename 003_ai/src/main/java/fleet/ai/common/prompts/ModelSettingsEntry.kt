/*
 * Holds either a chosen LLM profile id or no choice, stored as one plain string by
 * ModelSettingsEntrySerializer.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import kotlinx.serialization.Serializable

@Serializable(with = ModelSettingsEntrySerializer::class)
internal sealed interface ModelSettingsEntry {
    data class Some(val id: LLMProfileID) : ModelSettingsEntry

    data object None : ModelSettingsEntry
}
