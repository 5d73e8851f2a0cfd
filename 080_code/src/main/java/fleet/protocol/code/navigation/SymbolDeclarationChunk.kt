/*
 * A batch of symbol definitions, serialized as one message.
 */
package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

@Serializable
data class SymbolDeclarationChunk(val declarations: List<SymbolDefinition>)
