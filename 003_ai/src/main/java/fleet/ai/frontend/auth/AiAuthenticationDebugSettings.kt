/*
 * Declares two debug settings keys, each stored only in the local location, that override the AI
 * authentication status and the trial rejection reason.
 */
package fleet.ai.frontend.auth

import fleet.common.license.TrialRejectionReason
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object AiAuthenticationDebugSettings {
  /**
   * Defaults to MockedAuthenticationStatus.Real.
   */
  internal val mockedAuthenticationStatus: SettingsKey<MockedAuthenticationStatus> = SettingsKey(
    "ai.debug.mockedAuthenticationStatus",
    fleet.ai.frontend.auth.MockedAuthenticationStatus.Real,
    fleet.ai.frontend.auth.MockedAuthenticationStatus.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  /**
   * Defaults to TrialRejectionReason.UserIdError, and like the key above uses its type's own
   * serializer.
   */
  internal val mockedTrialRejectionReason: SettingsKey<TrialRejectionReason> = SettingsKey(
    "ai.debug.mockedTrialRejectionReason",
    TrialRejectionReason.UserIdError,
    TrialRejectionReason.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )
}
