// Stand-in for the dock's connectors: reads and writes a ship descriptor as the dock prints it (JSON: name, version, signature, meta).
package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipSignature
import fleet.dock.api.ShipVersion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Converts a ship descriptor to a flat surrogate of name, version text, optional signature text
 * and meta map, and rebuilds the descriptor from that surrogate.
 */
class ShipPluginDescriptorSerializer : KSerializer<ShipDescriptor> {
  @Serializable
  private class Surrogate(val name: String, val version: String, val signature: String? = null, val meta: Map<String, String> = emptyMap())

  override val descriptor: SerialDescriptor = Surrogate.serializer().descriptor

  override fun serialize(encoder: Encoder, value: ShipDescriptor) =
    encoder.encodeSerializableValue(Surrogate.serializer(), Surrogate(value.name, value.version.version, value.signature?.signature, value.meta))

  override fun deserialize(decoder: Decoder): ShipDescriptor =
    decoder.decodeSerializableValue(Surrogate.serializer()).let { ShipDescriptor(it.name, ShipVersion(it.version), it.signature?.let(::ShipSignature), it.meta) }
}
