// Stand-in for the host's licensing client: why the licence server turned down a trial, with the text shown for it.
package fleet.common.license

import kotlinx.serialization.Serializable

@Serializable
enum class TrialRejectionReason(val message: String) {
  PaymentProofRequired("A linked payment method is required to start the trial."),
  UserIdError("The account could not be identified."),
}
