/*
 * A suspending wrapper that only calls refreshAiLicense, so callers must run it inside a
 * coroutine.
 */
package fleet.ai.frontend.auth

internal suspend fun checkLicenseLink() {
  refreshAiLicense()
}
