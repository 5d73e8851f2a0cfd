// Stand-in for the AI cloud client library: a documentation piece that the cloud's QA service found.
package ai.grazie.qa

import kotlinx.serialization.Serializable

@Serializable
data class QADocument(val id: Id, val content: String) {
  /** The document's id; [readable] is its source URL. */
  @Serializable
  data class Id(val readable: String)
}
