/*
 * Suspending helper that requests an AI trial license for the given user and region, inside
 * withEntities over that user.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.requestAiTrialLicense
import fleet.authentication.JbaUser
import fleet.dock.connectors.region.Region
import fleet.kernel.withEntities

internal suspend fun startTrialRequest(user: JbaUser, region: Region) {
  withEntities(user) {
    requestAiTrialLicense(user, region)
  }
}
