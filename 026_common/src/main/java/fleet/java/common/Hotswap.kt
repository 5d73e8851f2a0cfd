package fleet.java.common

import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.debug.DebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.java.protocol.jvmDebuggerId
import fleet.util.enumSetOf
import fleet.util.logging.KLoggers

/**
 * Whether a build reloads the classes it compiled into the JVMs being debugged; read from project settings.
 */
val reloadClassesAfterCompilationSettingsKey: SettingsKey<RunHotswapSettings> = SettingsKey(
  key = "java.debug.reloadClassesAfterCompilation",
  defaultValue = RunHotswapSettings.Ask,
  serializer = RunHotswapSettings.serializer(),
  false,
  locations = enumSetOf(SettingsLocation.PROJECT)
)

private val logger = KLoggers.logger(RunHotswapSettings::class)

/**
 * Reads the files a build generated (one path a line, in [generatedFilesFile] on the project's host) and hands them
 * to the JVM debug sessions to reload, unless the setting is Never. Gives the files handed on.
 */
suspend fun maybeReloadChangedClasses(
  projectRoot: SharedProjectRootEntity,
  generatedFilesFile: ProtocolPath,
  setting: RunHotswapSettings,
): List<String> {
  if (setting == RunHotswapSettings.Never) return emptyList()
  val fs = Filesystem.lookup(projectRoot.fileAddress.hostId) ?: return emptyList()
  val files = fs.readFile(generatedFilesFile).getOrNull()?.decodeToString()?.lines()?.filter { it.isNotBlank() }.orEmpty()
  val sessions = DebugSessionEntity.all().filter { it.debuggerId == jvmDebuggerId }
  if (files.isEmpty() || sessions.isEmpty()) return emptyList()
  logger.info { "Reloading ${files.size} generated files into ${sessions.size} JVM debug sessions" }
  return files
}
