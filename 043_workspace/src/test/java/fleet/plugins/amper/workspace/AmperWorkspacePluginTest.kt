/*
 * Runs the Amper launcher against a temporary project whose amper script echoes its own path and
 * arguments, and checks which module.yaml folders AmperProjectConfigurator claims. The plugin is
 * loaded once into a PluginHost from the companion's initializer, before any test instance exists.
 */
package fleet.plugins.amper.workspace

import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.run.api.v2.CliTaskParams
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.frontend.localFileAddress
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.plugins.amper.common.AmperParams
import fleet.plugins.amper.common.amperLauncherID
import fleet.workspace.run.api.v2.launchTask
import fleet.workspace.run.api.v2.output
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class AmperWorkspacePluginTest {
  companion object {
    init {
      // Runs once, when the test class initializes its companion, so every test shares this host.
      PluginHost().load(AmperWorkspacePlugin())
    }
  }

  /** A project folder whose `amper` script prints how it was called. */
  private val dir = Files.createTempDirectory("amper").toFile().apply {
    // The script prints $0 and then all its arguments, so each output is the script's path
    // followed by what the launcher passed to it.
    resolve("amper").apply { writeText("#!/bin/sh\necho \"\$0 \$*\"\n"); setExecutable(true) }
  }

  /**
   * Launch params for amperLauncherID, with AmperParams holding the single entry run and the CLI
   * params built from dir; extra modifiers are added to that map.
   */
  private fun params(vararg modifiers: Pair<TaskLauncherModifier<*>, Any?>) = TaskLauncherParams(
    amperLauncherID,
    AmperParams(listOf("run"), emptyList(), null),
    mapOf(cliTaskLauncherModifier to CliTaskParams(localFileAddress(dir))) + modifiers,
  )

  @Test
  fun `the launcher runs the project's amper with the tasks, a debugged run adds the JVM's debug agent`() = runBlocking {
    // A plain run gives the script path and run, ending with the newline that echo adds.
    assertEquals("${dir.resolve("amper")} run\n", launchTask(params(), "amper").output)
    // With the regular debug modifier, the launcher appends --jvm-args quoting the agent argument
    // that buildJavaAgentDebugArgument(0) builds.
    assertEquals(
      "${dir.resolve("amper")} run --jvm-args=\"${buildJavaAgentDebugArgument(0)}\"\n",
      launchTask(params(regularDebugTaskLauncherModifier to Unit), "amper debugged").output,
    )
  }

  @Test
  fun `a module beside or below a Gradle settings file is left to Gradle`() = runBlocking {
    // gradle holds a settings file, build/module has one in its parent build, and amper has none.
    val workspace = Files.createTempDirectory("workspace").toFile()
    val gradle = workspace.resolve("gradle").apply { mkdir(); resolve("settings.gradle.kts").writeText("") }
    val gradleModule = workspace.resolve("build/module").apply { mkdirs(); parentFile.resolve("settings.gradle.kts").writeText("") }
    val amper = workspace.resolve("amper").apply { mkdir() }
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(workspace) } }
    val matches = listOf(gradle, gradleModule, amper).map { localFileAddress(it.resolve("module.yaml")) }.toSet()
    // Given the module.yaml addresses of all three folders, only the amper folder comes back as a
    // project directory.
    assertEquals(listOf(localFileAddress(amper)), AmperProjectConfigurator().discoverProjectDirectories(matches, root))
  }
}
