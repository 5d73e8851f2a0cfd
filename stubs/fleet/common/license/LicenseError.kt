// Stand-in for the host's licensing client: why a licence request failed.
package fleet.common.license

sealed class LicenseError {
  abstract fun asThrowable(): Throwable

  data class TrialRejected(val reason: TrialRejectionReason) : LicenseError() {
    override fun asThrowable(): Throwable = IllegalStateException("trial rejected: $reason")
  }

  data class Unknown(val exception: Throwable) : LicenseError() {
    override fun asThrowable(): Throwable = exception
  }
}
