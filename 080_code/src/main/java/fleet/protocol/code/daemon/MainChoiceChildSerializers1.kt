package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Lazily provides the serializer for a set of [Int] values.
 */
private object MainChoiceChildSerializers1 : () -> KSerializer<Set<Int>> {
  override fun invoke(): KSerializer<Set<Int>> {
    // Decoding collects into a set, so duplicate numbers collapse to one entry.
    return SetSerializer<Int>(Int.serializer())
  }
}
