/*
 * Result of a symbol-definition lookup: target presentations as a list, plus declaration chunks
 * delivered through an RpcFlow.
 */
package fleet.protocol.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

@Serializable
data class FindSymbolDefinitionResult(
  val targets: List<UsagesTargetPresentation>,
  val declarationChunks: RpcFlow<SymbolDeclarationChunk>,
)
