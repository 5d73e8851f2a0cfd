// Stand-in for the host's RPC layer: the serializer of a Blob, its bytes as base64 text.
package fleet.rpc.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.util.Base64

object BlobSerializer : KSerializer<Blob> {
  override val descriptor = PrimitiveSerialDescriptor("fleet.rpc.core.Blob", PrimitiveKind.STRING)
  override fun serialize(encoder: Encoder, value: Blob) = encoder.encodeString(Base64.getEncoder().encodeToString(value.bytes))
  override fun deserialize(decoder: Decoder): Blob = Blob(Base64.getDecoder().decode(decoder.decodeString()))
}
