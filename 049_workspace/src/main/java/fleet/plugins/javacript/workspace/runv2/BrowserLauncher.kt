/*
 * Registers a browser launcher that shows the browser command and its non-blank arguments in an
 * output view. It also registers a debug modifier that runs the next launcher through withDebug
 * and then withDebugEnv. withDebug hands the body params with a throwaway profile and debugging
 * flags, then deletes the profile. withDebugEnv makes Node break on start. nodeDebugObserver
 * watches the run's output for inspector URLs.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.api.child
import fleet.api.exists
import fleet.api.unwrap
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.run.api.v2.withLauncherParams
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.plugins.javascript.common.runv2.BrowserLauncherParams
import fleet.plugins.javascript.common.runv2.browserLauncherId
import fleet.plugins.javascript.common.runv2.debugBrowserTaskLauncherModifier
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.launcherModifier
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object BrowserLauncher {
  val logger: KLogger = KLoggers.logger(BrowserLauncher::class)
}

fun ContributionScope.browserLauncher() {
  cliTaskLauncher(browserLauncherId) { params: TaskLauncherParams<BrowserLauncherParams> ->
    val callParams = params.launcherParams
    // Blank entries, such as an empty url, are dropped so that no empty argument reaches the
    // command line.
    displayOutputView(callParams.browserExecutable.path.joinToString(),
                      (callParams.preUrlArgs + callParams.url + callParams.postUrlArgs)
                        .filter { it.isNotBlank() })
  }

  launcherModifier(browserLauncherId, debugBrowserTaskLauncherModifier) { params, _, nextLauncher ->
    val launcherParams = params.launcherParams
    // The debug path takes its working directory from the CLI modifier and throws if that modifier
    // is absent.
    val workingDir = params[cliTaskLauncherModifier]!!.workingDir
    launcherParams.withDebug(workingDir, contributorScope) { debugParams ->
      nextLauncher(params.withLauncherParams(debugParams).withDebugEnv())
    }
  }

  nodeDebugObserver(browserLauncherId)
}

suspend fun BrowserLauncherParams.withDebug(
  workingDir: FileAddress,
  coroutineScope: CoroutineScope,
  body: suspend CoroutineScope.(BrowserLauncherParams) -> Unit,
) {
  val filesystem = Filesystem.query(browserExecutable.hostId).first()
  // When the browser's host reports no user home, the profile directory goes under the working
  // directory.
  val userHome = filesystem.userHome ?: workingDir
  val debugUserDir = userHome.child(".fleet", "chrome-${Random.nextInt()}")
  if (!filesystem.exists(debugUserDir.path)) {
    filesystem.createDirectoryAll(debugUserDir.path).unwrap()
  }
  val additionalArgs = listOf(
    "--remote-debugging-port=0",
    "--enable-logging",
    "--user-data-dir=${debugUserDir.path.joinToString()}"
  )
  try {
    coroutineScope {
      // The flags go before the existing post-URL args, so they still follow the URL on the
      // command line.
      body(copy(postUrlArgs = additionalArgs + postUrlArgs))
    }
  }
  finally {
    // the temporary profile directory is removed in the background once the browser session ends
    coroutineScope.launch {
      filesystem.delete(debugUserDir.path, true).let {
        if (it is RpcResult.Failure<*>) {
          BrowserLauncher.logger.warn { "Cannot delete temporary Chrome directory at ${debugUserDir.path.joinToString()}" }
        }
      }
    }
  }
}

/**
 * Any existing NODE_OPTIONS value is replaced rather than extended, and without a CLI modifier the
 * params are returned unchanged.
 */
fun <L> TaskLauncherParams<L>.withDebugEnv(): TaskLauncherParams<L> =
  get(cliTaskLauncherModifier)?.let {
    withLauncherModifier(cliTaskLauncherModifier,
                         it.copy(environment = it.environment + mapOf("NODE_OPTIONS" to "--inspect-brk=0")))
  } ?: this
