package fleet.ai.frontend.api.cloud

/** Describes the state of the ai agreement, there are two possibilities:
 * - Unsigned, meaning the agreement document is available and has to be signed, or
 * - Signed, this implies that the agreement was signed */
sealed interface AiProAgreementState {
  data class Unsigned(val document: AiProAgreementDocument) : AiProAgreementState
  /**
   * Signed holds no document, so only Unsigned carries the text still to be signed.
   */
  data object Signed : AiProAgreementState
}
