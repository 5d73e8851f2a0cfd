/*
 * Serializes ImmutableHeaders as a plain map of string lists and decodes through
 * immutableHeadersOf, so the decoded lists and map are immutable. The descriptor keeps the map's
 * structure but reports the class's own serial name.
 */
package fleet.ai.cloud.common

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ImmutableHeadersSerializer : KSerializer<ImmutableHeaders> {
  /**
   * This is a getter, so each access builds a new descriptor instance.
   */
  override val descriptor: SerialDescriptor
    get() = ImmutableHeadersDescriptor()

  override fun deserialize(decoder: Decoder): ImmutableHeaders {
    val entries: Map<String, List<String>> = MapSerializer(String.serializer(), ListSerializer(String.serializer())).deserialize(decoder)
    return immutableHeadersOf(entries)
  }

  override fun serialize(encoder: Encoder, value: ImmutableHeaders) {
    // Writes the inner map directly, giving the same shape that deserialize reads back.
    MapSerializer(String.serializer(), ListSerializer(String.serializer())).serialize(encoder, value.headers)
  }

  // Same structure as a map of string lists, exposed under the ImmutableHeaders serial name
  @OptIn(SealedSerializationApi::class)
  private class ImmutableHeadersDescriptor : SerialDescriptor by serialDescriptor<Map<String, List<String>>>() {

    /**
     * Only the name is overridden, and the kind and elements come from the delegated map
     * descriptor.
     */
    @ExperimentalSerializationApi
    override val serialName: String = "fleet.ai.cloud.common.ImmutableHeaders"
  }
}
