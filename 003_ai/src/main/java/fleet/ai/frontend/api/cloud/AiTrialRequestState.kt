package fleet.ai.frontend.api.cloud

import fleet.authentication.JbaUser
import fleet.common.license.LicenseError
import fleet.common.license.TrialRejectionReason

/**
 * Sealed, so a `when` over the states must cover every variant.
 */
sealed interface AiTrialRequestState {

  /**
   * Every variant carries the user it was produced for.
   */
  val user: JbaUser

  data class Rejected(val reason: TrialRejectionReason, override val user: JbaUser) : AiTrialRequestState

  data class UnsignedAgreement(val document: AiProAgreementDocument, override val user: JbaUser) : AiTrialRequestState

  data class Error(val error: LicenseError, override val user: JbaUser) : AiTrialRequestState
}
