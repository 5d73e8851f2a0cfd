/*
 * Maps a ModelSettingsEntry to and from a bare string: None is written as the empty string, and
 * Some is written as the text of its profile id.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class ModelSettingsEntrySerializer : KSerializer<ModelSettingsEntry> {
    /**
     * Reusing the String descriptor makes any format treat the entry as a plain string value
     * rather than a structure.
     */
    override val descriptor: SerialDescriptor
        get() = String.serializer().descriptor

    override fun deserialize(decoder: Decoder): ModelSettingsEntry {
        val value = decoder.decodeString()
        // Any empty string reads back as None, so a Some whose id text is empty is written as
        // empty and comes back as None.
        return if (value.isEmpty()) ModelSettingsEntry.None else ModelSettingsEntry.Some(LLMProfileID(value))
    }

    override fun serialize(encoder: Encoder, value: ModelSettingsEntry) {
        when (value) {
            is ModelSettingsEntry.Some -> encoder.encodeString(value.id.id)
            is ModelSettingsEntry.None -> encoder.encodeString("")
        }
    }
}
