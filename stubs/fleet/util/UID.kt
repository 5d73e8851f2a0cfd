// Stands in for the host's unique id: a random string, serialized as that string.
package fleet.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = UID.Serializer::class)
data class UID(val id: String) {
  override fun toString(): String = id

  object Serializer : KSerializer<UID> {
    override val descriptor = PrimitiveSerialDescriptor("fleet.util.UID", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: UID) = encoder.encodeString(value.id)
    override fun deserialize(decoder: Decoder): UID = UID(decoder.decodeString())
  }

  companion object {
    private const val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val random = java.security.SecureRandom()

    fun random(): UID = UID(String(CharArray(20) { ALPHABET[random.nextInt(ALPHABET.length)] }))
    fun fromString(id: String): UID = UID(id)
    fun isUid(id: String): Boolean = id.isNotEmpty() && id.all { it in ALPHABET }
  }
}
