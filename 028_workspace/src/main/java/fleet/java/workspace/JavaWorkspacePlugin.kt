/*
 * Plugin entry point that registers the Java workspace contributions when it is loaded. These
 * cover debug, JPS build and run, Java run and JVM test extensions, then the toolchain and the v2
 * launchers.
 */
package fleet.java.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.java.workspace.v2.javaSourceLauncherV2
import fleet.java.workspace.v2.jpsBuildLauncherV2
import fleet.java.workspace.v2.jpsAppLauncherV2

class JavaWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object itself serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createDebugExtensions()
    createJpsBuildExtensions()
    createJpsRunExtensions()
    createJavaRunExtensions()
    createJvmTestExtensions()

    createSingleton()
    javaToolchain()
    javaSourceLauncherV2()
    jpsBuildLauncherV2()
    jpsAppLauncherV2()
  }

  companion object : Plugin.Key<Unit>
}
