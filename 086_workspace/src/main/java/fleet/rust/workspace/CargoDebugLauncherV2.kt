/*
 * Runs a cargo build on the host that owns the task's working directory and streams its output to
 * a PTY. It reads the path of the built executable from cargo's JSON messages, then starts an LLDB
 * debug session for that executable. The launch coroutine builds inside withPTYOutput and passes
 * stdout through processBuildOutput, which prints what it reads and records the path. A path is
 * used only when cargo exits with code 0. The debug session is created as an entity, and the
 * launcher waits until that entity is gone before it cancels completionSignal.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.EnvironmentOpts
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.lines
import fleet.common.debug.createDebugSessionEntity
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.kernel.waitFor
import fleet.lldb.protocol.lldbDebuggerId
import fleet.plugins.dap.common.api.RequestType
import fleet.plugins.dap.common.api.StartSessionParameters
import fleet.rust.common.cargoDebugLauncherId
import fleet.util.async.catching
import fleet.util.async.use
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.pty.PtyProcessInfo
import fleet.workspace.run.api.v2.PtyOutputScope
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.effectiveEnvironment
import fleet.workspace.run.api.v2.withPTYOutput
import fleet.workspace.run.api.v2.workingDir
import fleet.workspace.run.api.v2.internal.withPrinter
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Used only by processBuildOutput, to log lines that fail to parse.
 */
private val cargoDebugLogger: KLogger by lazy { KLoggers.logger(RustWorkspacePlugin::class) }

fun ContributionScope.cargoDebugLauncherV2() {
  cliTaskLauncher(cargoDebugLauncherId) { params ->
    params.launcherParams.run {
      launch {
        withPTYOutput {
          val executionApi = Host.query(workingDir.hostId).first().exec

          val env = effectiveEnvironment(false)
          // The same merged environment is later passed to the debuggee as its "env", so the build
          // and the program see the same variables.
          val process = executionApi.process("cargo", *(cargoArgs + cargoExtraArgs).toTypedArray()) {
            workingDirectory = workingDir.path
            environment = EnvironmentOpts.Merge(env)
          }

          // The exit status is awaited only after processBuildOutput returns, and a nonzero exit
          // discards any path already found.
          val executablePath = process.use { process ->
            val processInfo = PtyProcessInfo(process.processId, "cargo", cargoArgs + cargoExtraArgs, process.exitStatus)
            sendProcessInfo(processInfo)
            val builtPath = processBuildOutput(process)
            if (process.exitStatus.await().exitCode == 0) builtPath else null
          }

          // Null here means either a failed build or no cargo message that named an executable.
          if (executablePath == null) {
            withPrinter {
              it.appendStderr("\n\nExecutable path was not found in cargo output")
            }
            return@withPTYOutput
          }

          val configuration = buildJsonObject {
            put("name", JsonPrimitive(launchStepEntity.taskPresentation.title))
            put("type", JsonPrimitive("lldb"))
            put("request", JsonPrimitive("launch"))
            put("program", JsonPrimitive(executablePath))
            put("args", JsonArray(executableArgs.map { JsonPrimitive(it) }))
            put("env", JsonObject(env.mapValues { JsonPrimitive(it.value) }))
            put("cwd", JsonPrimitive(workingDir.path.joinToString()))
            put(
              "_adapterSettings", buildJsonObject {
              put("sourceLanguages", JsonArray(listOf(JsonPrimitive("rust"))))
            })
          }.toString()
          val params = StartSessionParameters(
            RequestType.Launch,
            "lldb",
            configuration,
            ptyOutput,
            null,
          )
          val debugSessionEntity = change {
            createDebugSessionEntity(
              lldbDebuggerId,
              Json.encodeToJsonElement(params),
              launchStepEntity
            )
          }

          // Suspends until the debug session entity no longer exists, so the PTY scope stays open
          // for the whole session.
          waitFor { !debugSessionEntity.exists() }
        }
        // Reached after the early return as well, so the join in use always ends.
        completionSignal.cancel()
      }.use { completionSignal.join() }
    }
  }
}

/**
 * Two coroutines read the process: one parses stdout and one copies stderr as it is. Only the
 * first executable path found is kept, because every assignment checks that executablePath is
 * still null.
 */
private suspend fun <L> PtyOutputScope<L, *>.processBuildOutput(process: Process) : String? {
  var executablePath : String? = null
  withPrinter { printer ->
    launch {
      process.stdout.consumeAsFlow().lines().collect { line ->
        catching {
          if (line.isBlank()) {
            printer.appendStdout(line.withLineEnding())
            return@catching
          }
          // cut the line down to the outermost JSON object
          val jsonLine = line.dropWhile { it != '{' }.dropLastWhile { it != '}' }
          val json = Json.parseToJsonElement(jsonLine) as? JsonObject
          if (json == null) {
            printer.appendStdout(line.withLineEnding())
            return@catching
          }
          val reason = json["reason"]?.jsonPrimitive?.content
          when (reason) {
            "compiler-artifact" -> {
              val target = json["target"]?.jsonObject
              // Build scripts also report crate_types ["bin"], so kind "custom-build" excludes
              // them. Artifacts whose profile has test true are accepted whatever their crate
              // type.
              val isBinary = (target?.get("crate_types")?.jsonArray?.any { it.jsonPrimitive.content == "bin" } ?: false)
              val isBuildScript = (target?.get("kind")?.jsonArray?.any { it.jsonPrimitive.content == "custom-build" } ?: false)
              val isTest = (json["profile"] as? JsonObject)?.get("test")?.jsonPrimitive?.booleanOrNull ?: false
              if ((isBinary && isBuildScript.not()) || isTest) {
                // The executable field is preferred. Otherwise the first filename that does not
                // end in .dSYM is used, which skips macOS debug symbol bundles.
                val exe = json["executable"]?.jsonPrimitive
                if (exe != null && executablePath == null) {
                  executablePath = exe.content
                }
                else {
                  // An artifact with no filenames array ends this line's handling without printing
                  // anything.
                  for (name in (json["filenames"] as? JsonArray) ?: return@catching) {
                    if (name.jsonPrimitive.content.endsWith(".dSYM").not() && executablePath == null) {
                      executablePath = name.jsonPrimitive.content
                    }
                  }
                }
              }
            }
            "compiler-message" -> {
              // Only the rendered text of compiler messages is shown. Lines with any other reason,
              // and artifact lines, print nothing.
              val message = json["message"] as? JsonObject ?: return@catching
              message["rendered"]?.jsonPrimitive?.content?.let { renderedErrorMessage ->
                printer.appendStdout(renderedErrorMessage.withLineEnding())
              }
            }
          }
        }.onFailure { e ->
          if (cargoDebugLogger.isWarnEnabled) {
            // Logs the failure and then still prints the line, so no output is lost.
            cargoDebugLogger.warn(e, "Failed to process cargo output: $line")
          }
          printer.appendStdout(line.withLineEnding())
        }
      }
    }

    launch {
      process.stderr.consumeAsFlow().lines().collect { line ->
        printer.appendStderr(line.withLineEnding())
      }
    }
  }

  return executablePath
}

/**
 * Adds CR and LF because the text goes to a terminal.
 */
private fun String.withLineEnding(): String = this + "\r\n"
