/*
 * Runs one README-based extraction for a root in the given scope, waits for its result and tags it
 * with the extraction's name.
 */
package fleet.ai.frontend.api.workspace

import fleet.common.fs.SharedWorkspaceRootEntity
import kotlinx.coroutines.CoroutineScope

internal class ReadmeExtractionBlock(private val extraction: LlmExtractionRequest, private val root: SharedWorkspaceRootEntity) : suspend (CoroutineScope) -> Pair<String, String> {
  override suspend fun invoke(scope: CoroutineScope): Pair<String, String> {
    return extraction.name to scope.findReadmesAndExtractAsync(root, extraction).await()
  }
}
