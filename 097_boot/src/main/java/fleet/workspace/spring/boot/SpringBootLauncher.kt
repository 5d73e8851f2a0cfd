/*
 * Launches a Spring Boot run task as a plain JVM process. It decodes the task JSON, resolves the
 * runtime classpath, builds JVM options, adds the classpath options, picks a java executable and
 * starts the process. Options are built in one of two ways. If the task already has options, only
 * the active-profiles option is merged in. Otherwise the options come from a backend project
 * service, falling back to local construction when no service is found. legacyLauncher registers
 * this launcher, its preprocessors and its output processor under the legacy task type, and
 * getServerPort extracts a port number from a log line.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.java.common.getDefaultShortenClasspathMode
import fleet.java.common.javaExecutablePathFlow
import fleet.java.workspace.getRuntimeClasspathOrFailureOutput
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.decodeFromJsonElement
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import fleet.api.FileAddress
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.run.api.DebugSupportEntity
import fleet.java.common.ShortenClasspathMode
import fleet.java.common.addToCp
import fleet.java.workspace.BuildJpsDependenciesPreprocessor
import fleet.kernel.plugins.ContributionScope
import fleet.rpc.client.durable
import fleet.spring.boot.protocol.SpringBootApi
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

data class SpringBootLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<SpringBootLauncher>(SpringBootLauncher::class, ::SpringBootLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val springBootTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<SpringBootTask>(runTask.task)
    // a main class given as "module/class" is launched from the module path
    val useModulePath = springBootTask.mainClass.contains("/")
    /**
     * When the classpath cannot be resolved, the failure output is returned as the run result and
     * no process is started.
     */
    val (cpString, errorOutput) = getRuntimeClasspathOrFailureOutput(springBootTask.module, false, runTask)
    if (errorOutput != null) return errorOutput

    /**
     * Explicit options win: settings are only regenerated when the task arrives with an empty
     * option list.
     */
    val appropriateTask =
    if (springBootTask.options.isNotEmpty()) {
      springBootTask.withActiveProfilesOptionMerged()
    }
    else {
      // prefer the project directory, fall back to the working directory
      val directory = runTask.projectDir() ?: workingDir
      applySpringBootSettingsByBackend(directory, springBootTask)
      ?: applySpringBootSettings(springBootTask)
    }
    val shortenClasspathMode = (runTask.projectDir() ?: workingDir).getDefaultShortenClasspathMode()
    val taskWithClasspath = addToCp(appropriateTask, cpString, workingDir, useModulePath, shortenClasspathMode)

    val args = mutableListOf<String>().apply {
      addAll(taskWithClasspath.options)
      // This tests the main class after addToCp, and a "module/class" name needs "--module" before
      // it so java resolves it from the module path.
      if (taskWithClasspath.mainClass.contains("/")) {
        add("--module")
      }
      add(taskWithClasspath.mainClass)
      addAll(taskWithClasspath.args)
    }

    /**
     * A null first value from the executable flow falls back to plain "java".
     */
    val javaExecPath = javaExecutablePathFlow(runTask.projectDir() ?: workingDir).first() ?: "java"
    return runProcess(runTask.title, javaExecPath, args, workingDir, runTask.environment, true, scope = findPluginScope(SpringBootWorkspacePlugin))
  }
}

private const val DEBUG_PARAMETER = "-Ddebug"
private const val TIERED_STOP_AT_LEVEL_1_PARAMETER = "-XX:TieredStopAtLevel=1"
private const val NO_VERIFY_PARAMETER = "-noverify"
private const val ACTIVE_PROFILES_PARAMETER = "-Dspring.profiles.active"
private const val OUTPUT_ANSI_ENABLED_PARAMETER = "-Dspring.output.ansi.enabled=always"

/**
 * Example: activeProfiles ["dev,", "local"] gives "dev" and "local", joined with the default ", "
 * separator into "-Dspring.profiles.active=dev, local". It returns null for an empty list or a
 * blank joined result.
 */
private fun SpringBootTask.activeProfilesOption(): String? =
  activeProfiles
    .takeIf { it.isNotEmpty() }
    ?.joinToString { param -> param.trimEnd(',') }
    ?.takeIf { it.isNotBlank() }
    ?.let { "$ACTIVE_PROFILES_PARAMETER=$it" }

/**
 * Example: existing option "-Dspring.profiles.active=prod" with profiles ["dev"] becomes
 * "-Dspring.profiles.active=dev,prod", moved to the front with the old entry removed. With no
 * matching option, the new one is appended. With no profiles, the task is returned unchanged.
 */
fun SpringBootTask.withActiveProfilesOptionMerged(): SpringBootTask {
  val additionalOption = activeProfilesOption() ?: return this
  val existing = options.firstOrNull { it.startsWith(ACTIVE_PROFILES_PARAMETER) }
  return if (existing != null) {
    val originalProfiles = existing.substringAfter("=").takeIf { it.isNotBlank() }
    val merged = additionalOption + originalProfiles?.let { ",$it" }.orEmpty()
    copy(options = listOf(merged) + (options - existing))
  }
  else {
    copy(options = options + additionalOption)
  }
}

/**
 * Builds a fresh option list and ignores any existing options, in a fixed order: enabled
 * overridden properties, then -Ddebug, then the optimization pair, then profiles, and the ANSI
 * flag always last. A property with an empty value becomes a bare "-Dname".
 */
fun applySpringBootSettings(runTask: SpringBootTask): SpringBootTask {
  val newOptions = mutableListOf<String>()

  for (param in runTask.overriddenProperties) {
    if (!param.enabled) continue
    if (param.value.isEmpty()) {
      newOptions.add("-D${param.name}")
    } else {
      newOptions.add("-D${param.name}=${param.value}")
    }
  }
  if (runTask.debugMode) {
    newOptions.add(DEBUG_PARAMETER)
  }

  if (runTask.enableLaunchOptimization) {
    newOptions.add(TIERED_STOP_AT_LEVEL_1_PARAMETER)
    newOptions.add(NO_VERIFY_PARAMETER)
  }

  runTask.activeProfilesOption()?.let(newOptions::add)
  newOptions.add(OUTPUT_ANSI_ENABLED_PARAMETER)

  return runTask.copy(options = newOptions)
}

/**
 * Walks the project roots of taskRoot and uses the first one exposing a SpringBootApi service. It
 * returns null when none does, which makes the launcher fall back to applySpringBootSettings.
 */
suspend fun applySpringBootSettingsByBackend(
  taskRoot: FileAddress,
  runTask: SpringBootTask,
): SpringBootTask? {
  val (projectRoot, springBootService) = (findProjectRoots(taskRoot)).firstNotNullOfOrNull { projectRoot ->
    projectServices(SpringBootApi, projectRoot).firstOrNull()?.let { projectRoot to it }
  } ?: return null
  return durable {
    springBootService.api.applySpringBootSettings(projectRoot.id, runTask)
  }
}

internal suspend fun addToCp(
  runTask: SpringBootTask,
  classpath: String,
  workingDir: FileAddress,
  useModulePath: Boolean,
  defaultShortenClasspathMode: ShortenClasspathMode,
): SpringBootTask {
  // A blank classpath leaves the options untouched, so no empty classpath option is added.
  if (classpath.isBlank()) return runTask
  return runTask.copy(
    options = runTask.options.addToCp(classpath, workingDir, useModulePath, defaultShortenClasspathMode))
}

/**
 * Example: "Tomcat started on port(s): 8080 (http)" leaves "(s): 8080 (http)" after the marker,
 * then ": 8080 (http)", then "8080 (http)", and the text before the space parses to 8080. It
 * returns null if the marker is missing, nothing follows the number, or the text is not an
 * integer.
 */
internal fun getServerPort(line: String): Int? {
  val port = " started on port"
  val index = line.indexOf(port).takeIf { it >= 0 } ?: return null
  var rest = line.substring(index + port.length)
  if (rest.startsWith("(s)")) {
    rest = rest.substring(3)
  }
  rest = rest.trimStart(':').trimStart()
  val endIndex = rest.indexOf(' ').takeIf { it >= 0 } ?: return null
  val portStr = rest.substring(0, endIndex)
  return portStr.toIntOrNull()
}

/**
 * All entities share LEGACY_TYPE; the run preprocessor and the JPS dependency build preprocessor
 * both get order 2, while the debug preprocessor sets none.
 */
fun ContributionScope.legacyLauncher() {
  new(SpringBootLauncher) {
    it.set(RunTaskLauncher.typeAttr, SpringBootTask.LEGACY_TYPE)
  }
  new(SpringBootRunPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, SpringBootTask.LEGACY_TYPE)
    it.set(RunTaskPreprocessor.orderAttr, 2)
  }
  new(SpringBootLauncherDebugPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, SpringBootTask.LEGACY_TYPE)
  }
  new(BuildJpsDependenciesPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, SpringBootTask.LEGACY_TYPE)
    it.set(RunTaskPreprocessor.orderAttr, 2)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, SpringBootTask.LEGACY_TYPE)
  }
  new(SpringBootOutputProcessor) {
    it.set(RunTaskOutputProcessor.typeAttr, SpringBootTask.LEGACY_TYPE)
  }
}
