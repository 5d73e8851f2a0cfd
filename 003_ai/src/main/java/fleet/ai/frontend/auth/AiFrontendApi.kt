package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.GrazieCloudQuotaStateEntity
import fleet.authentication.JbaUser
import fleet.dock.connectors.region.Region
import elnovia.ui.events.HandlerScope

/**
 * What the sign-in screens ask of the AI frontend: log in, start or request a trial, update a quota.
 */
internal object AiFrontendApi {
  /** Runs the account log-in action. */
  fun logIn() = logIn(HandlerScope())

  suspend fun onStartTrialClick(user: JbaUser, region: Region) = startTrialRequest(user, region)

  /** A trial is requested again by logging in again. */
  fun onRequestTrialClick() = logIn(HandlerScope())

  fun updateQuotaState(quotaState: GrazieCloudQuotaStateEntity) = requestQuotaUpdate(quotaState)
}

internal fun aiFrontendApi(): AiFrontendApi = AiFrontendApi
