// Stand-in for the host's licensing client: why the licence server turned down a trial.
package fleet.common.license

import kotlinx.serialization.Serializable

@Serializable
enum class TrialRejectionReason {
  PaymentProofRequired,
  UserIdError,
}
