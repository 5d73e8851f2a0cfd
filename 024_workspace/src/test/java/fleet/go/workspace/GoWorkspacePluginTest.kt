package fleet.go.workspace

import com.jetbrains.rhizomedb.entities
import fleet.api.exec.ExecApiProcess
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.v2.RunNodeEntityWrapper
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.run.api.DEBUG_META_KEY
import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.go.common.goVersion
import fleet.go.protocol.GoAppTask
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GoWorkspacePluginTest {
  private val dir = Files.createTempDirectory("go").toFile()

  @Test
  fun `a debugged app is built without optimisations first, then run under dlv`() = runBlocking {
    val task = GoAppTask("go", listOf("./cmd"), listOf("x"))
    val runTask = RunTask("app", TaskType("go-app"), localFileAddress(dir), Json.encodeToJsonElement(GoAppTask.serializer(), task), meta = mapOf(DEBUG_META_KEY to "true"))
    val preprocessor = change { new(GoAppPreprocessor) }
    val assembled = preprocessor.preprocess(runTask)
    change { preprocessor.delete() }
    val build = assembled.dependencies.single() as RunTask
    val command = Json.decodeFromJsonElement(CommandLineTask.serializer(), build.task)
    val executable = command.args[4]
    assertEquals(CommandLineTask("go", listOf("build", "-gcflags", "all=-N -l", "-o", executable, "./cmd")), command)
    assertEquals(DlvExecTask.TYPE, assembled.type)
    assertEquals(DlvExecTask(executable, listOf("x")), Json.decodeFromJsonElement(DlvExecTask.serializer(), assembled.task))
  }

  /** The debug sessions that the dlv output [lines] start. */
  private suspend fun sessionsFrom(vararg lines: String): List<DebugSessionEntity> {
    val node = change { RunNodeEntity("dlv") }
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    lines.forEach { stdout.send(Blob("$it\n".encodeToByteArray())) }
    stdout.close()
    val output = fleet.workspace.run.api.RunOutput(node, ExecApiProcess(stdout, Channel<Blob>().also { it.close() }))
    val dlvTask = RunTask("dlv", DlvExecTask.TYPE, localFileAddress(dir), Json.encodeToJsonElement(DlvExecTask.serializer(), DlvExecTask("app", emptyList())))
    val starter = change { new(GoDebugSessionStarter) }
    starter.processOutput(dlvTask, output).output.execApiProcess.stdout.toList()
    change { starter.delete() }
    return entities(RunNodeEntityWrapper.runNodeEntityAttr, node).flatMap { entities(DebugSessionEntity.parentAttr, it) }
  }

  @Test
  fun `the debugger's address starts one debug session, a port that is no number none`() = runBlocking {
    val host = PluginHost()
    host.load(GoWorkspacePlugin())
    try {
      assertEquals(1, sessionsFrom("API server listening at: 127.0.0.1:2345", "API server listening at: 127.0.0.1:2345").size)
      assertEquals(0, sessionsFrom("API server listening at: 127.0.0.1:abc").size)
    }
    finally {
      host.stop()
    }
  }

  @Test
  fun `each folder with a go mod or go work file is a project root`() = runBlocking {
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    val matches = setOf("a/go.mod", "a/go.work", "b/go.mod").map { localFileAddress(dir.resolve(it)) }.toSet()
    assertEquals(listOf(localFileAddress(dir.resolve("a")), localFileAddress(dir.resolve("b"))), GoProjectRootConfigurator().discoverProjectDirectories(matches, root))
    change { root.delete() }
  }

  @Test
  fun `an SDK in a library folder is found with the version its go prints`() = runBlocking {
    val go = dir.resolve("lib/go@1.22/1.22.0/bin/go")
    go.parentFile.mkdirs()
    go.writeText("#!/bin/sh\necho 'go version go1.22.0 linux/amd64'\n")
    go.setExecutable(true)
    val discoverer = GoSdkDiscoverer(Host.lookup(localHostId)!!)
    discoverer.collectInLibs(dir.resolve("lib").path)
    val sdk = discoverer.getCollectedSdks().single()
    assertEquals(localFileAddress(dir.resolve("lib/go@1.22/1.22.0")), sdk.fileAddress)
    assertEquals("go1.22.0 linux/amd64", sdk.properties.goVersion)
  }
}
