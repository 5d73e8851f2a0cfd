/*
 * Supplies the cloud configuration for the deploy agent, unwrapping
 * obtainGrazieCloudConfiguration's result with valueOrNull so that a missing value yields null.
 */
package fleet.ai.frontend.actions

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

internal object LoadGrazieConfiguration : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
