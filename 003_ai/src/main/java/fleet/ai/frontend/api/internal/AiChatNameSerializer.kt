package fleet.ai.frontend.api.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * To provide a backwards compatible de-serialisation from String - to - AiChatName.
 * First, we try de-serialising to [AiChatName].
 * If that fails, we de-serialise the data as a [String] and wrap it into [AiChatName.Generated].
 */
internal class AiChatNameSerializer : KSerializer<AiChatName> {
  private val original = AiChatName.serializer()

  override val descriptor: SerialDescriptor
    get() = original.descriptor

  /**
   * Always writes the structured form, so the plain-string form is only ever read, never written
   * back.
   */
  override fun serialize(encoder: Encoder, value: AiChatName) {
    original.serialize(encoder, value)
  }

  override fun deserialize(decoder: Decoder): AiChatName {
    return try {
      original.deserialize(decoder)
    }
    catch (e: SerializationException) {
      // Only a SerializationException triggers the fallback, and the same decoder is then read
      // again as a plain string.
      AiChatName.Generated(decoder.decodeSerializableValue(String.serializer()))
    }
  }
}
