/*
 * Converts a BitSet to and from a long array of its words followed by its size, delegating the
 * array encoding to kotlinx's LongArraySerializer.
 */
package fleet.protocol.code.navigation

import fleet.util.BitSet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.LongArraySerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BitSetSerializer : KSerializer<BitSet> {
  private val innerSerializer: KSerializer<LongArray> = LongArraySerializer()

  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BitSet", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: BitSet) {
    // For example, words [5] with size 3 encode as [5, 3].
    val contentsWithSize = value.toLongArray() + longArrayOf(value.size.toLong())
    innerSerializer.serialize(encoder, contentsWithSize)
  }

  override fun deserialize(decoder: Decoder): BitSet {
    val contentsWithSize = innerSerializer.deserialize(decoder)
    // The full array, size element included, is passed on; an empty array makes last() throw.
    return BitSet(contentsWithSize.last().toInt(), contentsWithSize)
  }
}
