/*
 * Supplies the Grazie cloud configuration, or null when it cannot be obtained.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration

private object CreateAgentConfigProvider : () -> GrazieCloudConfiguration? {
  override fun invoke(): GrazieCloudConfiguration? {
    return obtainGrazieCloudConfiguration().valueOrNull()
  }
}
