package fleet.protocol.code.documentation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import kotlinx.serialization.serializer

/**
 * Provides symbol documentation.
 */
@Rpc
interface DocumentationApi : CodeInsightApi {
  /**
   * Returns the documentation for the symbol referenced by [location], or null.
   */
  suspend fun getDocumentation(location: SourcePosition): Documentation?

  companion object : ApiKey<DocumentationApi> by ApiKey.build(DocumentationApiRemoteApiDescriptorImpl, serializer<Unit>())
}

/**
 * Wraps this string as the text of a Documentation that has no examples.
 */
fun String.toDocumentation(): Documentation = Documentation(text = this)
