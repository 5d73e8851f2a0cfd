/*
 * Exposes the Grazie cloud configuration as a function that may return null; each invocation calls
 * obtainGrazieCloudConfiguration anew and passes the result through valueOrNull.
 */
package fleet.ai.frontend.actions

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull

internal object GrazieConfigurationProvider : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? = obtainGrazieCloudConfiguration().valueOrNull()
}
