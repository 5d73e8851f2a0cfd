/*
 * Builds java command lines that launch the JPS wrapper build and resolves a module's runtime
 * classpath. buildCmdArgs turns a JpsBuildParams task and the JpsBuildMeta stored under
 * jpsBuildExtensionLauncherModifierID into properties, VM options, a -cp value and the main class.
 * getRuntimeClasspath asks the backend first. Only when the backend gives null does it run that
 * command so that it writes the classpath to a temporary file, which is then read back.
 */
package fleet.java.workspace.v2

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.exception
import fleet.api.getPathSeparator
import fleet.api.readFile
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.settings.querySettings
import fleet.common.topology.Filesystem
import fleet.java.common.JpsSettings
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.common.v2.JpsBuildExtension
import fleet.java.common.v2.JpsBuildMeta
import fleet.java.common.v2.JpsBuildParams
import fleet.java.common.v2.jpsBuildExtensionLauncherModifierID
import fleet.java.common.v2.jpsBuildLauncherID
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildExtensionKey
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JvmSourceSetId
import fleet.java.workspace.getBackendProperties
import fleet.kernel.rete.first
import fleet.kernel.waitForNotNull
import fleet.util.decodeToStringUtf8
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.v2.CliTaskLauncherScope
import fleet.workspace.run.api.v2.FinishReason
import fleet.workspace.run.api.v2.displayOutputView

/**
 * Holds the logger shared by the build helpers below.
 */
internal object BuildExtensions {
  val logger: KLogger = KLoggers.logger(BuildExtensions::class)
}

/**
 * Adds nothing when value is null. Otherwise it adds a build-prefixed property, e.g. key
 * moduleName with value app gives -Dbuild.moduleName=app.
 */
private fun addProperty(list: MutableList<String>, key: String, value: String?) {
  value?.let {
    list.add("-Dbuild.${key}=$value")
  }
}

suspend fun buildCmdArgs(
  fs: Filesystem,
  projectRoot: SharedProjectRootEntity,
  jpsApi: JpsApi,
  cp: ProtocolPath?,
  generatedFilesFilePath: ProtocolPath?,
  params: TaskLauncherParams<JpsBuildParams>,
): List<String> {
  // Throws before any argument is built if the backend fails to prepare the project root.
  jpsApi.prepareForBuild(projectRoot.id).getOrThrow()
  val buildTask =  params.launcherParams.buildTask
  // Fails with IllegalArgumentException when the params carry no JpsBuildMeta under the modifier
  // key.
  val jpsBuildMeta: JpsBuildMeta =
    requireNotNull(params[jpsBuildExtensionLauncherModifierID]) as JpsBuildMeta
  val options = mutableListOf<String>()

  // required project settings
  val projectPath = projectRoot.fileAddress.path.joinToString()
  addProperty(options, "projectPath", projectPath)
  addProperty(options, "projectBasePath", projectPath)
  addProperty(options, "moduleName", buildTask.module)
  // An empty file list drops the property. Otherwise the paths are joined with newlines into one
  // value.
  addProperty(options, "filePaths", buildTask.files.takeIf { it.isNotEmpty() }?.joinToString(separator = "\n"))
  addProperty(options, "incremental", buildTask.incremental.toString())
  addProperty(options, "parallel", buildTask.parallel.toString())
  addProperty(options, "withProgress", "false")
  addProperty(options, "includeTests", buildTask.includeTests.toString())
  // A null output path omits its property, which is how the classpath-only run skips generated
  // files.
  addProperty(options, "classpathOutputFilePath", cp?.joinToString())
  addProperty(options, "generatedFilesFilePath", generatedFilesFilePath?.joinToString())
  addProperty(options, "includeRuntimeDependencies", "true")

  // Only extensions with a property name become properties, and a null rawValue is skipped.
  for (modifier in jpsBuildMeta.extensions.values) {
    modifier.propertyName?.let { name ->
      addProperty(options, name, modifier.rawValue)
    }
  }

  // Base JVM properties
  options.add("-Didea.home.path=${projectPath}")

  // VM options build up in a fixed order: backend properties, then project settings, then the
  // task's own additionalVmOptions.
  options.addAll(getBackendProperties(projectRoot.id, jpsApi, fs))

  val additionalVmOptionsFromSettings: List<String> =
    querySettings(settingsKey = JpsSettings.additionalVmOptionsSettingKey, projectRoot.fileAddress)
  options.addAll(additionalVmOptionsFromSettings)

  options.addAll(buildTask.additionalVmOptions)

  val buildLogPath = querySettings(settingsKey = JpsSettings.buildLogPathSettingKey, projectRoot.fileAddress)
  if (buildLogPath.isNotBlank()) {
    addProperty(options, "buildLogPath", buildLogPath)
  }
  BuildExtensions.logger.info { "JPS build options: $options" }

  // Classpath used for the build
  options.add("-cp")

  val buildClasspathBase = mutableListOf<String>()

  buildClasspathBase.add(jpsBuildMeta.jpsWrapperTool.path.joinToString())
  buildClasspathBase.add("${jpsBuildMeta.jpsStandaloneTool.path.joinToString()}/*")

  buildClasspathBase.addAll(
    getBackendAdditionalClasspathEntries(projectRoot.id,
                                         jpsApi,
                                         buildTask,
                                         jpsBuildMeta.extensions))
  val buildClasspath = buildClasspathBase.toList()
  // Entries are joined with the path separator of the target filesystem's OS.
  options.add(buildClasspath.joinToString(separator = getPathSeparator(fs.os)))

  BuildExtensions.logger.debug { "JPS build -cp: ${buildClasspath.joinToString(getPathSeparator(fs.os))}" }

  // Main JPS class
  options.add("jps.wrapper.MainKt")
  // The result follows java command-line layout: options, then -cp and its value, then the main
  // class. Anything appended after it is a program argument.
  return options.toList()
}

// Runs a JPS build that only writes the runtime classpath to a file, then reads that file back
private suspend fun <L> CliTaskLauncherScope<L>.getRuntimeClasspathFromJpsWrapper(
  fs: Filesystem,
  module: JvmSourceSetId,
  includeTests: Boolean,
  moduleContainerFilePath: FileAddress,
  params: TaskLauncherParams<*>): String? {
  // Run build to get classpath
  val cpFile = fs.createTempDir().child("classpath.txt")
  // Suspends until a project root containing the module container exposes a JpsApi service, and
  // takes the first such root.
  val (projectEntity, jpsApi) =
    waitForNotNull {
      findProjectRoots(moduleContainerFilePath).firstNotNullOfOrNull { project ->
        projectServices(JpsApi, project).firstOrNull()?.let { project to it.api }
      }
    }

  // buildCmdArgs reads its JpsBuildMeta from these new params, which build only this module.
  val newParams =
    params.withLauncherParams(jpsBuildLauncherID,
                              JpsBuildParams(buildTask = JpsBuildRunTask(module = module.id, includeTests = includeTests),
                                             taskRoot = moduleContainerFilePath))

  // Passing cpFile sets classpathOutputFilePath. The trailing buildOnlyClasspathFile lands after
  // the main class.
  val options = buildCmdArgs(fs, projectEntity, jpsApi, cpFile, null, newParams) +
                "buildOnlyClasspathFile"

  val buildLauncherParams =
    params[jpsBuildExtensionLauncherModifierID]!! as JpsBuildMeta

  val javaExecutable = buildLauncherParams.javaExecutable.path.joinToString()
  displayOutputView(javaExecutable, options)
  val result = fs.readFile(cpFile)
  // On a read failure the task is finished with an error and the exception is logged at debug
  // level.
  return when (result) {
    is RpcResult.Failure -> {
      val exception = exception(result.error)
      statusHandler.finish(FinishReason.Error(exception))
      BuildExtensions.logger.debug(exception, "Failed to read cp file")
      result.getOrNull()?.decodeToStringUtf8()
    }
    is RpcResult.Success -> {
      result.getOrNull()?.decodeToStringUtf8()
    }
  }
}

suspend fun <L> CliTaskLauncherScope<L>.getRuntimeClasspath(module: JvmSourceSetId,
                                                            includeTests: Boolean,
                                                            params: TaskLauncherParams<*>,
                                                            taskRoot: FileAddress): String? {
  val fs = Filesystem.query(taskRoot.hostId).first()
  // The fallback runs only on null, so an empty backend list still wins and yields an empty
  // string.
  return getRuntimeClasspathFromBackend(taskRoot, module, includeTests)?.joinToString(getPathSeparator(fs.os))
         ?: getRuntimeClasspathFromJpsWrapper(fs, module, includeTests, taskRoot, params)
}

private suspend fun getBackendAdditionalClasspathEntries(projectRootId: ProjectRootId,
                                                         jpsService: JpsApi,
                                                         runTask: JpsBuildRunTask,
                                                         buildModifiers: Map<JpsBuildExtensionKey, JpsBuildExtension>): List<String> {
  // The backend receives only each extension's rawValue, under the same key.
  val modifiers = buildModifiers.mapValues {
    it.value.rawValue
  }
  return jpsService.getCompilerProcessAdditionalClasspathEntries(projectRootId, runTask, modifiers)
}
