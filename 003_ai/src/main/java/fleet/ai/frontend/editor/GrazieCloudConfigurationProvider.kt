/*
 * Serves as a no-argument function that returns the Grazie cloud configuration when one is
 * obtained, and null otherwise.
 */
package fleet.ai.frontend.editor

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

object GrazieCloudConfigurationProvider : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? = obtainGrazieCloudConfiguration().valueOrNull()
}
