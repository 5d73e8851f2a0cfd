package fleet.protocol.code.navigation

import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.rpc.core.RpcFlow
import kotlinx.serialization.Serializable

/**
 * The searched targets and the names of the usage filters (by the bit a usage's filterResult sets)
 * arrive whole; the usages stream in chunks.
 */
@Serializable
data class FindUsagesResult(
  val targets: List<UsagesTargetPresentation>,
  val filters: Map<Int, String>,
  val usages: RpcFlow<UsageChunk>,
)
