package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Lazily provides the serializer for a list of [String] values.
 */
private object LspCommandActionChildSerializers1 : () -> KSerializer<List<String>> {
  override fun invoke(): KSerializer<List<String>> {
    // Each element is written as a plain string, and list order is preserved.
    return ListSerializer<String>(String.serializer())
  }
}
