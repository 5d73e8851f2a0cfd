package fleet.java.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The id of a JVM source set (a module, or its tests), as the build tool names it.
 */
data class JvmSourceSetId(val id: String)

/**
 * Writes a JvmSourceSetId as its bare id string.
 */
object JvmSourceSetIdSerializer : KSerializer<JvmSourceSetId> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.java.protocol.JvmSourceSetId", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: JvmSourceSetId) = encoder.encodeString(value.id)
  override fun deserialize(decoder: Decoder): JvmSourceSetId = JvmSourceSetId(decoder.decodeString())
}
