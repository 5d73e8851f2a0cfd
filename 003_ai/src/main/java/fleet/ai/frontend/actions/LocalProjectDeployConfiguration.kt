/*
 * Supplies the cloud configuration, or null when obtaining it yields no value, so a caller can
 * wait until one appears.
 */
package fleet.ai.frontend.actions

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

internal object LocalProjectDeployConfiguration : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
