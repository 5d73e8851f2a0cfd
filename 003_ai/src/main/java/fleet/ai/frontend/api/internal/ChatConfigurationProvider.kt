/*
 * Exposes a no-argument function that returns the Grazie cloud configuration, or null when
 * valueOrNull finds no value in the obtained result.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

internal object ChatConfigurationProvider : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? = obtainGrazieCloudConfiguration().valueOrNull()
}
