package fleet.ai.frontend.api.cloud

import kotlinx.serialization.Serializable

/**
 * Serializable so it can be stored as the Document value of AiProAgreementStateEntity.
 */
@Serializable
data class AiProAgreementDocument(
  val content: String,
  val version: String,
) {
  // Only the hash of the content is printed, not the content itself.
  override fun toString(): String = "AiProAgreementDocument(content=${content.hashCode()}, version=$version)"
}
