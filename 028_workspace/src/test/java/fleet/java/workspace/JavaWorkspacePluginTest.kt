/*
 * Runs the Java workspace plug-in end to end: a Java source file is launched plainly and under
 * debug, through the v2 launcher and as a legacy run task, and each debugged run's JVM debug
 * session must name the port its JVM printed. A last test feeds a stub JpsApi to
 * getBackendProperties and checks the build properties. The plug-in is loaded once in the
 * companion's init; each test instance gets its own temp directory holding Hello.java.
 */
package fleet.java.workspace

import fleet.api.ExitStatus
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.run.api.DEBUG_META_KEY
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.v2.CliTaskParams
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.topology.LocalFilesystem
import fleet.frontend.localFileAddress
import fleet.java.common.v2.JavaSourceTask
import fleet.java.common.v2.javaSourceLauncherID
import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsApi
import fleet.java.protocol.JpsBuildExtensionKey
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JpsSdk
import fleet.java.protocol.JvmDebugConfiguration
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.plugins.PluginHost
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.workspace.run.api.launchRunTask
import fleet.workspace.run.api.v2.launchTask
import fleet.workspace.run.api.v2.output
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class JavaWorkspacePluginTest {
  companion object {
    init {
      PluginHost().load(JavaWorkspacePlugin())
    }
  }

  /**
   * Hello prints its first argument, so each run needs one; with x the expected output is "Hello
   * x" and a line end.
   */
  private val dir = Files.createTempDirectory("java-source").toFile().apply {
    resolve("Hello.java").writeText("public class Hello { public static void main(String[] a) { System.out.println(\"Hello \" + a[0]); } }")
  }

  /**
   * Launch params running Hello.java with the current JVM's java binary and argument x in the temp
   * directory; extra modifiers, such as the debug one, join the map after the CLI one.
   */
  private fun params(vararg modifiers: Pair<TaskLauncherModifier<*>, Any?>) = TaskLauncherParams(
    javaSourceLauncherID,
    JavaSourceTask(localFileAddress(dir.resolve("Hello.java")), File(System.getProperty("java.home"), "bin/java").path, args = listOf("x")),
    mapOf(cliTaskLauncherModifier to CliTaskParams(localFileAddress(dir))) + modifiers,
  )

  @Test
  fun `the Java source launcher runs the file and keeps its output`() = runBlocking {
    val step = launchTask(params(), "Hello")
    assertEquals("Hello x\n", step.output)
    assertEquals(RunNodeStatus.Finished(ExitStatus(0)), step.status)
  }

  @Test
  fun `a debugged Java source run gets one JVM debug session on the port its JVM listens on`() = runBlocking {
    // The run's output must hold the JDWP listening line; the session is found by the run's title
    // and must be exactly one, of the JVM debugger, with that port in its configuration.
    val step = launchTask(params(regularDebugTaskLauncherModifier to Unit), "Hello debugged")
    val port = Regex("Listening for transport dt_socket at address: (\\d+)").find(step.output)!!.groupValues[1].toInt()
    val sessions = DebugSessionEntity.all().filter { it.title == "Hello debugged" }
    assertEquals(listOf(jvmDebuggerId), sessions.map { it.debuggerId })
    assertEquals(port, Json.decodeFromJsonElement(JvmDebugConfiguration.serializer(), sessions.single().parameters).address.port)
  }

  @Test
  fun `a debugged legacy Java source task gets its agent option and one JVM debug session on the port its JVM listens on`() = runBlocking {
    val task = JavaSourceRunTask(dir.resolve("Hello.java").path, args = listOf("x"))
    // A debug port of 0 asks the agent for a free port, so the port is read back from the output
    // rather than fixed.
    val runTask = RunTask(
      "hello", JavaSourceRunTask.LEGACY_TYPE, localFileAddress(dir), Json.encodeToJsonElement(JavaSourceRunTask.serializer(), task),
      meta = mapOf(DEBUG_META_KEY to "true", DEBUG_PORT_META_KEY to "0"), title = "Hello legacy debugged",
    )
    // Collects stdout until the process closes it, so the output is whole before it is searched.
    val output = launchRunTask(runTask)!!.execApiProcess.stdout.toList().joinToString("") { it.bytes.decodeToString() }
    val port = Regex("Listening for transport dt_socket at address: (\\d+)").find(output)!!.groupValues[1].toInt()
    val sessions = DebugSessionEntity.all().filter { it.title == "Hello legacy debugged" }
    assertEquals(port, Json.decodeFromJsonElement(JvmDebugConfiguration.serializer(), sessions.single().parameters).address.port)
  }

  @Test
  fun `the backend's data storage and JDK table become build properties, its external configuration only where it exists`() = runBlocking {
    val external = dir.resolve("external")
    // A stub backend: data storage under the temp dir, a JDK table of one entry, and an external
    // configuration path pointing at a directory that does not exist yet.
    val jpsApi = object : JpsApi {
      override suspend fun prepareForBuild(projectRootId: ProjectRootId): RpcResult<Unit, String> = RpcResult.Success(Unit)
      override suspend fun getProjectDataStoragePath(projectRootId: ProjectRootId): ProtocolPath = localFileAddress(dir.resolve("data")).path
      override suspend fun getSdkTable(projectRootId: ProjectRootId): List<JpsSdk> = listOf(JpsSdk("17", "/jdks/17"))
      override suspend fun getExternalProjectConfigurationPath(projectRootId: ProjectRootId): ProtocolPath = localFileAddress(external).path
      override suspend fun isDotIdeaExternalStorageEnabled(projectRootId: ProjectRootId): Boolean = true
      override suspend fun getCompilerProcessAdditionalVmOptions(projectRootId: ProjectRootId): List<String> = listOf("-Xmx1g")
      override suspend fun getCompilerProcessAdditionalClasspathEntries(
        projectRootId: ProjectRootId, runTask: JpsBuildRunTask, extensions: Map<JpsBuildExtensionKey, String>,
      ): List<String> = emptyList()
    }
    val rootId = ProjectRootId(UID.random())

    val options = getBackendProperties(rootId, jpsApi, LocalFilesystem)
    // Apart from the JDK table option, the first call yields only the data storage root and the
    // extra VM option, as external does not exist yet.
    assertEquals(listOf("-Dbuild.dataStorageRoot=${dir.resolve("data")}", "-Xmx1g"), options.filter { !it.startsWith("-Dbuild.jdkTable=") })
    // options[1] is the JDK table option; its value names a file whose text is 17=/jdks/17 for the
    // one JDK.
    assertEquals("17=/jdks/17", File(options[1].removePrefix("-Dbuild.jdkTable=")).readText())

    // Once external exists, the properties at positions 2 and 3 point both the external
    // configuration and the project path at it.
    external.mkdir()
    assertEquals(
      listOf("-Dexternal.project.config=$external", "-Dbuild.projectPath=$external"),
      getBackendProperties(rootId, jpsApi, LocalFilesystem).subList(2, 4),
    )
  }
}
