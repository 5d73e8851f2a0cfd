/*
 * Adds JPS build downloads to a run task before it launches. preprocess reads the jps-standalone
 * and jps-wrapper versions from settings for the task's working directory and logs them. It builds
 * download tasks and resolved paths from those versions. It returns a copy of the task with the
 * downloads appended to its dependencies and the paths merged into its meta.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.common.settings.querySettings
import fleet.java.common.jpsStandaloneVersionSettingKey
import fleet.java.common.jpsWrapperVersionSettingKey
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.download.constructDownloadDependencies

public data class BuildJpsDependenciesPreprocessor(
  override val eid: EID,
) : RunTaskPreprocessor {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val downloadTasks = mutableListOf<DownloadRunTask>()
    val expectedPaths = mutableMapOf<String, String>()
    val jpsStandaloneVersion = querySettings(jpsStandaloneVersionSettingKey,
                                             runTask.workingDir)
    val jpsWrapperVersion = querySettings(jpsWrapperVersionSettingKey,
                                          runTask.workingDir)

    logger.info {
      """
        JPS build dependencies:
         - Kotlin: ${runTask.meta["kotlin-for-ide"]}
         - jps-standalone: $jpsStandaloneVersion
         - jps-wrapper: $jpsWrapperVersion
      """.trimIndent()
    }

    // Paths are zipped to names by position, so they must come back in standalone-then-wrapper
    // order; any surplus on either side is dropped.
    val (resolveTasks, paths) = constructDownloadDependencies(
      runTask.workingDir,
      jpsStandaloneDependency(jpsStandaloneVersion),
      jpsWrapperDependency(jpsWrapperVersion),
    )
    downloadTasks.addAll(resolveTasks)

    // resolved paths are exposed in the task meta under their artifact names
    expectedPaths.putAll(listOf("jps-standalone", "jps-wrapper").zip(paths))

    // With map plus, the resolved paths replace any existing meta entries of the same name.
    return runTask.copy(
      dependencies = runTask.dependencies + downloadTasks,
      meta = runTask.meta + expectedPaths,
    )
  }

  public companion object : EntityType<BuildJpsDependenciesPreprocessor>(
    BuildJpsDependenciesPreprocessor::class,
    ::BuildJpsDependenciesPreprocessor,
    RunTaskPreprocessor,
  ) {

    private val logger: KLogger = KLoggers.logger(BuildJpsDependenciesPreprocessor::class)
  }
}
