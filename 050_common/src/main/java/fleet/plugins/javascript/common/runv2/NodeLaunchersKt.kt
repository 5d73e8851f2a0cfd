/*
 * Declares the ids that pair the npm, node, browser and node-attach launchers with their parameter
 * serializers, plus the debug modifier for browser tasks. It also turns a BrowserTask into browser
 * launch parameters. That conversion looks up the filesystem of the working directory's host, then
 * takes either the task's configured browser path or a known executable found by OS-specific
 * names, nightly variants included. A found path becomes parameters; otherwise the result is a
 * task error.
 */
package fleet.plugins.javascript.common.runv2

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.isMacos
import fleet.api.isWindows
import fleet.common.debug.v2.debugLauncherModifierKind
import fleet.common.run.api.v2.TaskError
import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.taskError
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.javascript.protocol.BrowserTask
import fleet.kernel.rete.first
import fleet.plugins.javascript.common.browserExecutables
import fleet.plugins.javascript.common.node.detectCommonSystemExecutable
import fleet.util.Either
import fleet.util.capitalizeLocaleAgnostic

val npmLauncherId: TaskLauncherId<NpmLauncherParams> =
  TaskLauncherId("npm", NpmLauncherParams.serializer())

val nodeLauncherId: TaskLauncherId<NodeLauncherParams> =
  TaskLauncherId("node", NodeLauncherParams.serializer())

val BrowserLauncherParams.args: List<String> get() = preUrlArgs + url + postUrlArgs

val browserLauncherId: TaskLauncherId<BrowserLauncherParams> =
  TaskLauncherId("browser", BrowserLauncherParams.serializer())

val nodeAttachLauncherId: TaskLauncherId<NodeAttachLauncherParams> =
  TaskLauncherId("node-attach", NodeAttachLauncherParams.serializer())

val debugBrowserTaskLauncherModifier: TaskLauncherModifier<DebugBrowserModifierParams> =
  TaskLauncherModifier(debugLauncherModifierKind, DebugBrowserModifierParams.serializer(), null)

suspend fun BrowserTask.toLaunchParams(
  workingDir: FileAddress,
  environment: Map<String, String> = emptyMap(),
): Either<BrowserLauncherParams, TaskError> {
  // The first filesystem of the host owning workingDir; its os picks the name variant, and
  // detection runs against it.
  val filesystem = Filesystem.query(workingDir.hostId).first()
  // An explicitly configured path wins; otherwise look up a known executable for the browser kind
  val browserExecutable = browserExecutablePath?.let { path ->
    parseToFileAddress(filesystem, path, workingDir).getOrNull()
      ?.let { it to emptyList<String>() }
  } ?: run {
    // Also reached when the configured path fails to parse; yields null if no known executable
    // matches browserKind.
    val executable = browserExecutables.find {
      it.browserKind == browserKind
    } ?: return@run null
    val executableName = when(filesystem.os) {
      Os.Windows -> executable.executableName.windows
      Os.Macos -> executable.executableName.macos
      else -> executable.executableName.linux
    }
    val windowsExtension =
      if (isWindows(filesystem.os)) {
        ".exe"
      } else {
        ""
      }
    // The plain name comes first, then nightly variants; e.g. name "chrome" with suffix "canary"
    // gives "chrome Canary" on macOS, "chrome-canary" on Linux and "chrome-canary.exe" on Windows.
    val possibleExecutableNames =
      listOf(executableName + windowsExtension) +
      executable.executableName.nightlySuffixes.map {
        if (isMacos(filesystem.os)) {
          "$executableName ${it.capitalizeLocaleAgnostic()}${windowsExtension}"
        }
        else {
          "$executableName-$it$windowsExtension"
        }
      }
    // The first detected candidate wins and is paired with that executable's default options,
    // which become postUrlArgs; a configured path gets none.
    possibleExecutableNames.firstNotNullOfOrNull {
      detectCommonSystemExecutable(filesystem, it, environment, executable.dirOnWindows)
    }?.let { FileAddress(filesystem.hostId, it) to executable.defaultOptions }
  }
  return (if (browserExecutable != null) {
    Either.value(BrowserLauncherParams(browserExecutable.first,
                                       commandLineOptions,
                                       url,
                                       postUrlArgs = browserExecutable.second))
  }
  else {
    Either.taskError("Browser executable for ${browserKind.capitalizeLocaleAgnostic()} not found.")
  })
}
