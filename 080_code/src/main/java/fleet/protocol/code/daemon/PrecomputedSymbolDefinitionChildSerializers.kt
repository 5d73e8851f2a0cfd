package fleet.protocol.code.daemon

import fleet.protocol.code.navigation.SymbolDefinition
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [SymbolDefinition] values.
 */
private object PrecomputedSymbolDefinitionChildSerializers
  : () -> KSerializer<List<SymbolDefinition>> {
  // Builds a new list serializer on every call, so callers wanting reuse must keep the result.
  override fun invoke(): KSerializer<List<SymbolDefinition>> {
    // An empty list round-trips as an empty sequence with no SymbolDefinition elements.
    return ListSerializer<SymbolDefinition>(SymbolDefinition.serializer())
  }
}
