package fleet.ai.frontend.api.cloud

import fleet.authentication.JbaUser
import fleet.common.license.LicenseError
import fleet.common.license.TrialRejectionReason
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions

/**
 * Sealed, so a `when` over the states must cover every variant.
 */
sealed interface AiTrialRequestState {

  /**
   * Every variant carries the user it was produced for.
   */
  val user: JbaUser

  data class Rejected(val reason: TrialRejectionReason, override val user: JbaUser) : AiTrialRequestState

  /** The agreement to sign in [region] before a trial is given. */
  data class UnsignedAgreement(
    val document: AiProAgreementDocument,
    override val user: JbaUser,
    val region: Region = Regions.global,
  ) : AiTrialRequestState {
    /** Whether the user ticked the agreements' box on the screen. */
    var agreementsAccepted: Boolean = false
  }

  data class Error(val error: LicenseError, override val user: JbaUser) : AiTrialRequestState
}
