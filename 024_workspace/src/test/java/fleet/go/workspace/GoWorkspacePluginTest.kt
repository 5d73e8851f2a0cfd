/*
 * Exercises the Go workspace plugin with shell scripts named go and dlv. It covers preprocessing
 * of a debugged app, full runs with and without debugging, and debug sessions started from dlv's
 * output. It also covers project root discovery and SDK discovery in a library folder. The plugin
 * is loaded once for the class, and each test instance gets its own temporary folder.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.exec.ExecApiProcess
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.run.api.DEBUG_META_KEY
import fleet.common.run.api.v2.CliTaskParams
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.run.api.v2.commandLineLauncherID
import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.go.common.GoLauncherOptions
import fleet.go.common.getGoExecutable
import fleet.go.common.goLauncherModifier
import fleet.go.common.goVersion
import fleet.go.protocol.GoAppTask
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.Blob
import fleet.workspace.run.api.launchRunTask
import fleet.workspace.run.api.v2.launchTask
import fleet.workspace.run.api.v2.output
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GoWorkspacePluginTest {
  companion object {
    // Loaded once: a stopped host leaves the entities that `load` made.
    init {
      PluginHost().load(GoWorkspacePlugin())
    }
  }

  /**
   * Created anew for each instance of the test class.
   */
  private val dir = Files.createTempDirectory("go").toFile()

  @Test
  fun `a debugged app is built without optimisations first, then run under dlv`() = runBlocking {
    val task = GoAppTask("go", listOf("./cmd"), listOf("x"))
    // DEBUG_META_KEY set to "true" marks the task as debugged, which makes assembleRunTask choose
    // dlv.
    val runTask = RunTask("app", TaskType("go-app"), localFileAddress(dir), Json.encodeToJsonElement(GoAppTask.serializer(), task), meta = mapOf(DEBUG_META_KEY to "true"))
    val preprocessor = change { new(GoAppPreprocessor) }
    // preprocess is called directly, so only the rewriting of the task is tested, not its launch.
    val assembled = preprocessor.preprocess(runTask)
    change { preprocessor.delete() }
    val build = assembled.dependencies.single() as RunTask
    val command = Json.decodeFromJsonElement(CommandLineTask.serializer(), build.task)
    // Index 4 is the value after -o in build, -gcflags, all=-N -l, -o, path; the temporary path is
    // taken from the command itself.
    val executable = command.args[4]
    // all=-N -l turns off optimisations and inlining in every package, as the debugger needs.
    assertEquals(CommandLineTask("go", listOf("build", "-gcflags", "all=-N -l", "-o", executable, "./cmd")), command)
    assertEquals(DlvExecTask.TYPE, assembled.type)
    assertEquals(DlvExecTask(executable, listOf("x")), Json.decodeFromJsonElement(DlvExecTask.serializer(), assembled.task))
  }

  /** An executable shell script at [path] under the test's folder. */
  private fun script(path: String, body: String) = dir.resolve(path).apply { parentFile.mkdirs(); writeText("#!/bin/sh\n$body"); setExecutable(true) }

  @Test
  fun `a go app is built by its go, then runs, debugged under dlv, and a debugged command line is built first and reaches the Go observer`() = runBlocking {
    // Only main.go's Println text matters: the go script copies it into the built script.
    dir.resolve("main.go").writeText("package main\n\nimport \"fmt\"\n\nfunc main() { fmt.Println(\"hello from main.go\") }\n")
    // The stand-in go prints its command line and "builds" main.go into a script that prints what main prints.
    script("sdk/bin/go", "echo \"go \$*\"\nwhile [ \"\$1\" != -o ]; do shift; done\n" +
      "{ echo '#!/bin/sh'; sed -n 's/.*Println(\"\\(.*\\)\").*/echo \"\\1\" \"\$@\"/p' \"\$3\"; } > \"\$2\"; chmod +x \"\$2\"\n")
    // The dlv script prints the address line and keeps its second argument as the executable. It
    // then shifts past -- and execs the executable with the remaining arguments.
    val dlv = script("bin/dlv", "echo 'API server listening at: 127.0.0.1:2345'\nexe=\$2; while [ \"\$1\" != -- ]; do shift; done; shift; exec \"\$exe\" \"\$@\"\n")
    // Resolves the go executable under sdk; the path it returns is the go that the tasks use.
    val go = getGoExecutable(Host.lookup(localHostId)!!, localFileAddress(dir.resolve("sdk")).path)!!.joinToString()
    // PATH starts with the test's bin folder, so dlv resolves to the script there; the launched
    // process's stdout is read to its end and joined.
    suspend fun run(title: String, meta: Map<String, String>) = launchRunTask(RunTask(
      "app", GoAppTask.TYPE, localFileAddress(dir), Json.encodeToJsonElement(GoAppTask.serializer(), GoAppTask(go, listOf("main.go"), listOf("x"))),
      mapOf("PATH" to "${dir.resolve("bin")}:${System.getenv("PATH")}"), meta = meta, title = title,
    ))!!.execApiProcess.stdout.toList().joinToString("") { it.bytes.decodeToString() }
    // Counts debug sessions by title, which run sets from its title argument.
    fun sessions(title: String) = DebugSessionEntity.all().count { it.title == title }

    // Not debugged, the built script runs directly and echoes its text followed by the argument x.
    assertEquals("hello from main.go x\n", run("go app", emptyMap()))
    // Debugged, dlv's address line comes first, then the program's output; that line starts one
    // session.
    assertEquals("API server listening at: 127.0.0.1:2345\nhello from main.go x\n", run("go app debugged", mapOf(DEBUG_META_KEY to "true")))
    assertEquals(1, sessions("go app debugged"))

    val built = dir.resolve("app").path
    // Options for the Go launcher modifier: the go path, its build arguments, and debug on.
    val options = GoLauncherOptions(go, listOf("-o", built, "main.go"), isDebug = true, isTest = false)
    // The base task is dlv exec of the built file; the modifiers add the working folder and the Go
    // build.
    val params = TaskLauncherParams(commandLineLauncherID, CommandLineTask(dlv.path, listOf("exec", built, "--")),
                                    mapOf(cliTaskLauncherModifier to CliTaskParams(localFileAddress(dir)), goLauncherModifier to options))
    val step = launchTask(params, "go command line debugged")
    // First comes the build command line that the go script echoes, with the no-optimisation
    // flags, then dlv's address line and the program's output without arguments.
    assertEquals("go build -gcflags all=-N -l -o $built main.go\nAPI server listening at: 127.0.0.1:2345\nhello from main.go\n", step.output)
    assertEquals(1, sessions("go command line debugged"))
  }

  /** The debug sessions that the dlv output [lines] start. */
  private suspend fun sessionsFrom(vararg lines: String): List<DebugSessionEntity> {
    // A fresh run node on each call, so only sessions started from this output are found.
    val node = change { RunNodeEntity("dlv") }
    // UNLIMITED lets every line be sent before anything reads, and close ends the stream so toList
    // finishes.
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    lines.forEach { stdout.send(Blob("$it\n".encodeToByteArray())) }
    stdout.close()
    // stderr is a channel that is already closed, so it ends at once.
    val output = fleet.workspace.run.api.RunOutput(node, ExecApiProcess(stdout, Channel<Blob>().also { it.close() }))
    val dlvTask = RunTask("dlv", DlvExecTask.TYPE, localFileAddress(dir), Json.encodeToJsonElement(DlvExecTask.serializer(), DlvExecTask("app", emptyList())))
    val starter = change { new(GoDebugSessionStarter) }
    // Draining the wrapped stdout makes the starter go through every line.
    starter.processOutput(dlvTask, output).output.execApiProcess.stdout.toList()
    change { starter.delete() }
    // Finds the wrapper entities that point at the node, then the sessions whose parent is one of
    // them.
    return entities(RunNodeEntityWrapper.runNodeEntityAttr, node).flatMap { entities(DebugSessionEntity.parentAttr, it) }
  }

  @Test
  fun `the debugger's address starts one debug session, a port that is no number none`() = runBlocking {
    // Two identical address lines still give one session.
    assertEquals(1, sessionsFrom("API server listening at: 127.0.0.1:2345", "API server listening at: 127.0.0.1:2345").size)
    // A port that is not a number gives no session.
    assertEquals(0, sessionsFrom("API server listening at: 127.0.0.1:abc").size)
  }

  @Test
  fun `each folder with a go mod or go work file is a project root`() = runBlocking {
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    val matches = setOf("a/go.mod", "a/go.work", "b/go.mod").map { localFileAddress(dir.resolve(it)) }.toSet()
    // a has both go.mod and go.work yet appears once; the roots are expected in the order a, b.
    assertEquals(listOf(localFileAddress(dir.resolve("a")), localFileAddress(dir.resolve("b"))), GoProjectRootConfigurator().discoverProjectDirectories(matches, root))
    change { root.delete() }
  }

  @Test
  fun `an SDK in a library folder is found with the version its go prints`() = runBlocking {
    // Laid out as lib/<name>/<version>/bin/go; the SDK found is the folder above bin.
    val go = dir.resolve("lib/go@1.22/1.22.0/bin/go")
    go.parentFile.mkdirs()
    go.writeText("#!/bin/sh\necho 'go version go1.22.0 linux/amd64'\n")
    go.setExecutable(true)
    val discoverer = GoSdkDiscoverer(Host.lookup(localHostId)!!)
    // collectInLibs fills the discoverer, and getCollectedSdks returns what it collected.
    discoverer.collectInLibs(dir.resolve("lib").path)
    val sdk = discoverer.getCollectedSdks().single()
    assertEquals(localFileAddress(dir.resolve("lib/go@1.22/1.22.0")), sdk.fileAddress)
    assertEquals("go1.22.0 linux/amd64", sdk.properties.goVersion)
  }
}
