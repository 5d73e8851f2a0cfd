/*
 * Classifies one embedding search hit after it is checked against local worktrees. Validated hits
 * carry the resolved file, plus the snippet and line once read. Invalidated hits record either a
 * changed file, with an optional address, or a missing indexed commit.
 */
package fleet.ai.frontend.search.embArk

import ai.grazie.code.indexing.model.search.SearchResultWithType
import fleet.api.FileAddress

internal sealed interface FindInEmbeddingsItem {
  val searchResultWithType: SearchResultWithType

  data class Validated(
    override val searchResultWithType: SearchResultWithType,
    val fileAddress: FileAddress,
    val codeSnippet: String,
    val lineNumber: Long,
  ) : FindInEmbeddingsItem

  sealed interface Invalidated : FindInEmbeddingsItem {

    data class ByFileChanged(
      override val searchResultWithType: SearchResultWithType,
      val fileAddress: FileAddress?,
    ) : Invalidated
    
    data class ByCommitNotFound(
      override val searchResultWithType: SearchResultWithType,
    ) : Invalidated
  }
}
