/*
 * Registers Gradle's test-node location resolver and run-task resolver when the plugin loads, both
 * keyed by the legacy Gradle run-task type.
 */
package fleet.gradle.common

import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.gradle.common.test.GradleTestNodeLocationResolver
import fleet.gradle.common.test.GradleTestNodeRunTaskResolver
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GradleCommonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object also serves as the key, so every instance reports the same plugin key.
   */
  override val key: Plugin.Key<Unit> = GradleCommonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    testNodeLocationResolver(GradleRunTask.LEGACY_TYPE) {
      GradleTestNodeLocationResolver
    }
    testNodeRunTaskResolver(GradleRunTask.LEGACY_TYPE) {
      GradleTestNodeRunTaskResolver
    }
  }
}
