/*
 * Wraps the AiChatMessage serializer: the descriptor and encoding pass straight through, while
 * decoding first tries the AiChatMessage form and, if that throws a SerializationException,
 * decodes the input as an LLMChatMessage and converts it with toAiChatMessage.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class AiChatMessageSerializer : KSerializer<AiChatMessage> {
  /**
   * Underlying serializer; the descriptor, encoding and first decoding attempt all delegate to it.
   */
  private val original = AiChatMessage.serializer()

  override val descriptor: SerialDescriptor
    get() = original.descriptor

  override fun serialize(encoder: Encoder, value: AiChatMessage) {
    original.serialize(encoder, value)
  }

  override fun deserialize(decoder: Decoder): AiChatMessage {
    return try {
      original.deserialize(decoder)
    } catch (e: SerializationException) {
      // fall back to decoding the value as an LLMChatMessage
      decoder.decodeSerializableValue(LLMChatMessage.serializer()).toAiChatMessage()
    }
  }
}
