/*
 * Builds and starts an external JVM process that runs a JPS build for a project root, then wires
 * up follow-up work on its output. launch and buildClasspathFile both find the first project root
 * that has a JpsApi service, turn the run task and settings into a java command line through
 * buildCommandLine, start it with runProcess and wrap the result in
 * withBuildIssuesOutputProcessor. buildCommandLine depends on meta entries keyed "kotlin-for-ide",
 * "jps-wrapper" and "jps-standalone", the same strings used as names by the download tasks built
 * further down. When hotswap is on, launch passes a temp file path through meta to the build and
 * reloads the changed classes once the process ends.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.createFile
import fleet.api.exists
import fleet.api.pathSeparator
import fleet.api.unwrap
import fleet.common.debug.DebugSessionEntity
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.singleProjectService
import fleet.common.run.api.configuration
import fleet.common.run.api.projectDir
import fleet.common.settings.querySettings
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.java.common.JpsSettings
import fleet.java.common.RunHotswapSettings
import fleet.java.common.findJpsBuildCompatibleJavaRuntime
import fleet.java.common.javaExecutable
import fleet.java.common.javaExecutablePathFlow
import fleet.java.common.maybeReloadChangedClasses
import fleet.java.common.reloadClassesAfterCompilationSettingsKey
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildExtensionKey
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.getJavaVersion
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.first
import fleet.kernel.waitForNotNull
import fleet.protocol.run.DownloadRunTask
import fleet.protocol.run.RunTask
import fleet.util.compareVersionNumbers
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.runProcess
import fleet.workspace.run.api.withStdoutLineProcessor

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Run task launcher entity; createJpsBuildExtensions registers it for JpsBuildRunTask.LEGACY_TYPE.
 */
data class JpsBuildLauncher(override val eid: EID) : RunTaskLauncher {
    companion object : EntityType<JpsBuildLauncher>(JpsBuildLauncher::class, ::JpsBuildLauncher, RunTaskLauncher) {
        private val logger = KLoggers.logger(JpsBuildLauncher::class)
    }

    /**
     * jvmVersion is set only when a JPS-compatible runtime was found, and it decides whether the
     * output gets a version-error watcher.
     */
    private data class BuildCommandLine(val executablePath: String, val jvmVersion: String?, val arguments: List<String>)

    /**
     * Runs a full JPS build for the task, optionally reporting generated files so a live JVM debug
     * session can reload them.
     */
    override suspend fun launch(runTask: RunTask): RunOutput {
        val workingDir: FileAddress = runTask.workingDir
        val rc = runTask.configuration<JpsBuildRunTask>()
        var generatedFilesFilePath: ProtocolPath? = null
        /**
         * Looks from projectDir(runTask), or from the working dir when that is null, for the first
         * project root that offers a JpsApi service, and waits until such a pair is found.
         */
        val (projectRoot, jpsService) = waitForNotNull {
            val dir = projectDir(runTask) ?: workingDir
            findProjectRoots(dir).firstNotNullOfOrNull { projectRoot ->
                singleProjectService(JpsApi, projectRoot)?.let { projectRoot to it }
            }
        }

        val runHotswapSettings = querySettings(reloadClassesAfterCompilationSettingsKey, projectRoot.fileAddress)
        /**
         * Hotswap needs both a setting other than Never and at least one debug session using the
         * JVM debugger.
         */
        val hotswapEnabled = runHotswapSettings != RunHotswapSettings.Never &&
                             DebugSessionEntity.all().firstOrNull { it.debuggerId == jvmDebuggerId } != null

        // with an active JVM debug session the build reports generated files so that classes can be reloaded
        val metaData = if (hotswapEnabled) {
            val fsService = Filesystem.query(workingDir.hostId).first()
            val tempDir = fsService.createTempDir()
            // The file lives in a new temp dir on the working dir's host; its path goes into meta
            // so buildCommandLine can pass it as build.generatedFilesFilePath.
            generatedFilesFilePath = tempDir.child("generated_files.txt")
            runTask.meta + ("GENERATED_FILES_PATH_META_KEY" to generatedFilesFilePath.joinToString())
        }
        else {
            runTask.meta
        }

        val buildCmd = buildCommandLine(
            rootAddress = workingDir,
            projectRoot = projectRoot,
            jpsService = jpsService.api,
            cp = null,
            rc = rc,
            meta = metaData,
        )

        val pluginScope = findPluginScope(JavaWorkspacePlugin)
        /**
         * Starts the build under the plugin scope with an empty extra environment; the RunOutput
         * is returned without waiting for the process to finish.
         */
        val executablePath = runProcess(
            title = runTask.title,
            executablePath = buildCmd.executablePath,
            args = buildCmd.arguments,
            workingDir = workingDir,
            environment = mapOf(),
            scope = findPluginScope(JavaWorkspacePlugin),
        )

        if (generatedFilesFilePath != null) {
            // The termination callback is not suspending, so the class reload is launched as a
            // coroutine in the plugin scope after the build process ends. The captured var needs
            // the non-null assertion, although it was checked above.
            executablePath.execApiProcess.termination.invokeOnCompletion {
                pluginScope.launch {
                    maybeReloadChangedClasses(projectRoot, generatedFilesFilePath!!, runHotswapSettings)
                }
            }
        }

        return withBuildIssuesOutputProcessor(executablePath, buildCmd)
    }

    /**
     * Hands back the output unchanged when the build JVM version compares at or above 11.
     * Otherwise, including when the version is unknown (null), it adds a stdout watcher.
     */
    private suspend fun withBuildIssuesOutputProcessor(
        executablePath: RunOutput,
        buildCmd: BuildCommandLine,
    ): RunOutput {
        if (buildCmd.jvmVersion?.getJpsBuildCompatibleJavaVersion() == true) {
            return executablePath
        }
        val expectedErrorMessage = "Exception in thread \"main\" java.lang.UnsupportedClassVersionError: jps/wrapper/MainKt"
        var foundErrorMessage = false

        // The flag makes the warning get logged at most once, even if several lines begin with the
        // UnsupportedClassVersionError text for the wrapper main class.
        return executablePath.withStdoutLineProcessor(findPluginScope(JavaWorkspacePlugin)) { line ->
            if (!foundErrorMessage && line.startsWith(expectedErrorMessage)) {
                foundErrorMessage = true
                logger.warn { "JPS build JVM is not compatible with the JPS wrapper" }
            }
        }
    }

    /**
     * Like launch, but it passes cp as the classpath output file and starts no hotswap reload.
     */
    suspend fun buildClasspathFile(workingDir: FileAddress, cp: ProtocolPath, rc: JpsBuildRunTask, runTask: RunTask): RunOutput {
        val (projectRoot, jpsService) = waitForNotNull {
            val dir = projectDir(runTask) ?: workingDir
            findProjectRoots(dir).firstNotNullOfOrNull { projectRoot ->
                singleProjectService(JpsApi, projectRoot)?.let { projectRoot to it }
            }
        }

        val buildCommandLine = buildCommandLine(
            rootAddress = workingDir,
            projectRoot = projectRoot,
            jpsService = jpsService.api,
            cp = cp,
            rc = rc,
            meta = runTask.meta,
        )
        // "buildOnlyClasspathFile" is appended after the main class name, so it reaches the
        // wrapper as a program argument and not as a JVM option.
        val executablePath = runProcess(
            title = "Build classpath file",
            executablePath = buildCommandLine.executablePath,
            args = buildCommandLine.arguments + "buildOnlyClasspathFile",
            workingDir = workingDir,
            environment = mapOf(),
            scope = findPluginScope(JavaWorkspacePlugin),
        )
        return withBuildIssuesOutputProcessor(executablePath, buildCommandLine)
    }

    /**
     * Builds the full argument list in the order the JVM requires: system properties and VM
     * options, then -cp and its value, then the main class last.
     */
    private suspend fun buildCommandLine(
        rootAddress: FileAddress,
        projectRoot: SharedProjectRootEntity,
        jpsService: JpsApi,
        cp: ProtocolPath?,
        rc: JpsBuildRunTask,
        meta: Map<String, String>,
    ): BuildCommandLine {
        // If backend preparation fails, getOrThrow throws before any process is started.
        jpsService.prepareForBuild(projectRoot.id).getOrThrow()

        val host = Host.query(rootAddress.hostId).first()

        val jpsBuildCompatibleJavaRuntime = findJpsBuildCompatibleJavaRuntime(projectRoot.fileAddress)
        // Executable fallback order: the java binary of a JPS-compatible runtime for the host OS,
        // then the first value of the project's java path flow, then plain "java".
        val executablePath = jpsBuildCompatibleJavaRuntime?.fileAddress?.javaExecutable(host.os)?.path?.joinToString()
                             ?: javaExecutablePathFlow(projectRoot.fileAddress).first() ?: "java"

        logger.info { "JPS build executable: $executablePath" }

        val arguments = mutableListOf<String>().apply {
            // The same path is used for projectPath, projectBasePath and idea.home.path.
            val projectPath = projectRoot.fileAddress.path.joinToString()

            addProperty(this, "projectPath", projectPath)
            addProperty(this, "projectBasePath", projectPath)
            addProperty(this, "moduleName", rc.module)
            // Files are joined with newlines. An empty list becomes null, so the property is left
            // out.
            addProperty(this, "filePaths", rc.files.takeIf(List<String>::isNotEmpty)?.joinToString(separator = "\n"))
            addProperty(this, "incremental", rc.incremental.toString())
            addProperty(this, "parallel", rc.parallel.toString())
            addProperty(this, "withProgress", "true")
            addProperty(this, "includeTests", rc.includeTests.toString())
            // getValue throws if meta has no "kotlin-for-ide" entry; the same holds for
            // "jps-wrapper" and "jps-standalone" further down.
            addProperty(this, "kotlinHome", meta.getValue("kotlin-for-ide"))
            addProperty(this, "classpathOutputFilePath", cp?.joinToString())
            // Present only when launch added the generated-files path; otherwise null, and
            // addProperty skips it.
            addProperty(this, "generatedFilesFilePath", meta["GENERATED_FILES_PATH_META_KEY"])
            addProperty(this, "includeRuntimeDependencies", "true")

            add("-Didea.home.path=$projectPath")

            // properties provided by the JPS backend
            val backendProperties = getBackendProperties(
                projectRootId = projectRoot.id,
                jpsApi = jpsService,
                fsApi = host.fs,
            )
            // Backend options come after the properties above, so a backend projectPath property
            // appears later in the list than the first one.
            addAll(backendProperties)

            // additional VM options from the settings and from the run task
            for (additionalVmOption in querySettings(JpsSettings.additionalVmOptionsSettingKey, projectRoot.fileAddress)) {
                add(additionalVmOption)
            }
            for (additionalVmOption in rc.additionalVmOptions) {
                add(additionalVmOption)
            }
            // A blank build log path setting adds no property.
            querySettings(JpsSettings.buildLogPathSettingKey, projectRoot.fileAddress).takeIf { it.isNotBlank() }?.let { buildLogPath ->
                addProperty(this, "buildLogPath", buildLogPath)
            }
        }

        logger.info { "JPS build options: $arguments" }

        val classpath = buildList {
            add(meta.getValue("jps-wrapper"))
            add("${meta.getValue("jps-standalone")}/*")

            addAll(
                getBackendAdditionalClasspathEntries(
                    projectRoot.id,
                    jpsService,
                    rc,
                    meta,
                )
            )
        }

        // BUILD CLASSPATH
        val classpathParam = classpath.joinToString(separator = host.os.pathSeparator)
        logger.debug { "JPS build -cp: $classpathParam" }
        // The entries are joined with the target host's path separator, not the local one.
        arguments += "-cp"
        arguments += classpathParam

        // MAIN METHOD
        arguments += "jps.wrapper.MainKt"

        // Left null when the java executable came from a fallback, which makes
        // withBuildIssuesOutputProcessor attach its watcher.
        val jvmVersion = jpsBuildCompatibleJavaRuntime?.properties?.getJavaVersion()

        return BuildCommandLine(executablePath, jvmVersion, arguments)
    }

    /**
     * Raw meta keys are wrapped as JpsBuildExtensionKey before they are sent to the backend.
     */
    private suspend fun getBackendAdditionalClasspathEntries(projectRootId: ProjectRootId, jpsService: JpsApi, runTask: JpsBuildRunTask, meta: Map<String, String>): List<String> =
        jpsService.getCompilerProcessAdditionalClasspathEntries(
            projectRootId,
            runTask,
            meta.mapKeys { JpsBuildExtensionKey(it.key) },
        )
}

/**
 * Download names; the buildCommandLine meta lookups use the same strings.
 */
private const val KOTLIN_FOR_IDE_NAME = "kotlin-for-ide"
private const val JPS_WRAPPER_NAME = "jps-wrapper"
private const val JPS_STANDALONE_NAME = "jps-standalone"

/**
 * Collects backend-derived JVM options: the data storage root, a JDK table file, the external
 * project config, and backend VM options, in that order.
 */
internal suspend fun getBackendProperties(projectRootId: ProjectRootId, jpsApi: JpsApi, fsApi: FsApi): List<String> {
  val options = mutableListOf<String>()

  jpsApi.getProjectDataStoragePath(projectRootId)?.let { path ->
    addProperty(options, "dataStorageRoot", path.joinToString())
  }

  // The project's JDK table is passed to the build process through a dedicated file.
  val jdkTable = jpsApi
    .getSdkTable(projectRootId)
    .joinToString("\n") { sdk -> "${sdk.name}=${sdk.path}" }
  // Each SDK becomes one "name=path" line in jdkTable.txt inside a new temp dir. An empty SDK
  // table still produces an empty file and the property; unwrap throws if the write fails.
  val projectPath = fsApi.createTempDir()
  val filePath = projectPath.child("jdkTable.txt")
  fsApi.createFile(filePath, jdkTable.encodeToByteArray()).unwrap()
  addProperty(options, "jdkTable", filePath.joinToString())

  // The external config path is used only when it exists on the host file system.
  val externalProjectPath = jpsApi.getExternalProjectConfigurationPath(projectRootId)?.takeIf { fsApi.exists(it) }?.joinToString()
  if (externalProjectPath != null) {
    options += "-Dexternal.project.config=${externalProjectPath}"

    // With .idea external storage, projectPath is pointed at the external config path as well.
    if (jpsApi.isDotIdeaExternalStorageEnabled(projectRootId)) {
      addProperty(options, "projectPath", externalProjectPath)
    }
  }

  jpsApi.getCompilerProcessAdditionalVmOptions(projectRootId).forEach {
    options += it
  }

  return options
}

/**
 * Adds nothing when value is null. For example, key "incremental" with "true" adds
 * "-Dbuild.incremental=true".
 */
private fun addProperty(list: MutableList<String>, key: String, value: String?) = value?.let { list.add("-Dbuild.$key=$it") }

@Suppress("unused")
private fun String.getJpsBuildCompatibleJavaVersion(): Boolean {
  // True when this version compares at or above "11".
  return compareVersionNumbers(this, "11") >= 0
}

/**
 * Download task for the wrapper jar, addressed in Maven repository layout through uriByNotation.
 */
internal fun jpsWrapperDependency(
  jpsWrapperVersion: String,
): DownloadRunTask {
  return DownloadRunTask(
    JPS_WRAPPER_NAME,
    jpsWrapperVersion,
    uriByNotation("https://cache-redirector.jetbrains.com/intellij-dependencies",
                  "com.jetbrains.intellij.idea", "jps-wrapper", jpsWrapperVersion, "jar"),
    false
  )
}

internal fun jpsStandaloneDependency(jpsStandaloneVersion: String): DownloadRunTask =
  DownloadRunTask(
    JPS_STANDALONE_NAME,
    jpsStandaloneVersion,
    if (jpsStandaloneVersion.startsWith("2022.")) {
      uriByNotation("https://cache-redirector.jetbrains.com/www.jetbrains.com/intellij-repository/releases",
                    "com.jetbrains.intellij.idea", "jps-standalone", jpsStandaloneVersion, "zip")
    }
    else {
      s3ArtifactUrl(
        "fleet-jps",
        "fleet-jps-standalone",
        S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
        null,
        S3Version.Specific(jpsStandaloneVersion),
      )
    },
    true
  )

/**
 * Download task for the Kotlin distribution jar whose location buildCommandLine reads as
 * build.kotlinHome.
 */
fun kotlinForIdeDependency(kotlinVersion: String): DownloadRunTask =
  DownloadRunTask(
    KOTLIN_FOR_IDE_NAME,
    kotlinVersion,
    uriByNotation(
      "https://cache-redirector.jetbrains.com/maven.pkg.jetbrains.space/kotlin/p/kotlin/kotlin-ide-plugin-dependencies",
      "org.jetbrains.kotlin", "kotlin-dist-for-ide", kotlinVersion, "jar"),
    true
  )

private fun uriByNotation(
  repositoryUri: String,
  group: String,
  name: String,
  version: String,
  ext: String,
  channel: String? = null,
): String {
  // Maven layout: group "a.b", name "n", version "1.0", ext "jar" gives
  // "<repo>/a/b/n/1.0/n-1.0.jar"; a channel goes between the repo and the group path.
  val groupPath = group.replace(".", "/")
  return if (channel == null) {
    "$repositoryUri/$groupPath/$name/$version/$name-$version.$ext"
  }
  else {
    "$repositoryUri/$channel/$groupPath/$name/$version/$name-$version.$ext"
  }
}

/**
 * Registers the launcher, a preprocessor with order 2 and an output processor, all for
 * JpsBuildRunTask.LEGACY_TYPE.
 */
fun ContributionScope.createJpsBuildExtensions() {
  new(JpsBuildLauncher) {
    it[RunTaskLauncher.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
  }
  new(BuildJpsDependenciesPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  new(BuildWriteClassesOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = JpsBuildRunTask.LEGACY_TYPE
  }
}
