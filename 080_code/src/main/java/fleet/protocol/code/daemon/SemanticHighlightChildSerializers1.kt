package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Lazily provides the serializer for a list of [String] values.
 */
private object SemanticHighlightChildSerializers1 : () -> KSerializer<List<String>> {
  override fun invoke(): KSerializer<List<String>> {
    // Strings are written as plain elements, and empty strings stay distinct list entries.
    return ListSerializer<String>(String.serializer())
  }
}
