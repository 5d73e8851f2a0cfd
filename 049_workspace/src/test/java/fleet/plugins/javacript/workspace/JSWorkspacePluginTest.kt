/*
 * Tests the JavaScript workspace plug-in against files in a fresh temporary folder: guessing the
 * package manager, launching a script with node, an npm task with no npm toolchain, the package
 * toolchain flow, parsing the inspector's announcement, and turning a mocha JSON report into a
 * test tree. The companion's init loads the plug-in into a new PluginHost when the class is first
 * initialized, so its contributions exist before any test body runs. Each test writes the files it
 * needs into dir, and a test that creates entities deletes them inside change at its end, so later
 * tests do not see them.
 */
package fleet.plugins.javacript.workspace

import fleet.api.ExitStatus
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNodeOrNull
import fleet.common.run.api.v2.CliTaskParams
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.topology.Host
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.javascript.protocol.NpmTask
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.shared
import fleet.plugins.javacript.workspace.unitTesting.MochaOutputParser
import fleet.plugins.javascript.common.runv2.NodeLauncherParams
import fleet.plugins.javascript.common.runv2.nodeLauncherId
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.toolchain.protocol.ToolchainKind
import fleet.workspace.run.api.launchRunTask
import fleet.workspace.run.api.test.createTestTree
import fleet.workspace.run.api.v2.launchTask
import fleet.workspace.run.api.v2.output
import com.intellij.smRunner.OutputStreamType
import com.intellij.smRunner.OutputType
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JSWorkspacePluginTest {
  companion object {
    init {
      PluginHost().load(JSWorkspacePlugin())
    }
  }

  /**
   * The folder that runTask's working directory and every file a test writes point to.
   */
  private val dir = Files.createTempDirectory("js").toFile()

  /**
   * Builds a RunTask with id "js" that works in dir; by default the task body is an empty JSON
   * object and the type is the legacy npm task type.
   */
  private fun runTask(task: JsonObject = JsonObject(emptyMap()), type: fleet.protocol.run.TaskType = NpmTask.LEGACY_TYPE) =
    RunTask("js", type, localFileAddress(dir), task)

  @Test
  fun `the package manager is yarn or pnpm by the lock file, else by the packageManager field, else npm`() = runBlocking {
    // With no package.json and no lock file in dir, the guess falls back to npm.
    assertEquals("npm", guessPackageManager(null, runTask()))
    dir.resolve("package.json").writeText("{\n  \"name\": \"x\",\n  \"packageManager\": \"pnpm@9.1.0\"\n}\n")
    assertEquals("pnpm", guessPackageManager(null, runTask()))
    dir.resolve("yarn.lock").writeText("")
    // A yarn.lock, even an empty one, wins over the packageManager field.
    assertEquals("yarn", guessPackageManager("package.json", runTask()))
  }

  @Test
  fun `the node launcher runs the script with node and keeps its output`() = runBlocking {
    // Takes the first executable named node on PATH; first throws NoSuchElementException if there
    // is none, failing the test.
    val node = System.getenv("PATH").split(File.pathSeparator).map { File(it, "node") }.first { it.canExecute() }
    dir.resolve("hello.js").writeText("console.log('hello ' + process.argv[2])")
    // Runs hello.js with the argument x through the node launcher, with the CLI modifier given
    // dir.
    val params = TaskLauncherParams(
      nodeLauncherId,
      NodeLauncherParams(localFileAddress(node), listOf(dir.resolve("hello.js").path, "x")),
      mapOf(cliTaskLauncherModifier to CliTaskParams(localFileAddress(dir))),
    )
    val step = launchTask(params, "hello")
    // The script prints "hello " plus argv[2], which is x, and console.log adds the trailing
    // newline.
    assertEquals("hello x\n", step.output)
    assertEquals(RunNodeStatus.Finished(ExitStatus(0)), step.status)
    val launch = step.launchEntity
    // launchEntity is read before the step is deleted, then both are removed so they do not
    // outlive the test.
    change { step.delete(); launch.delete() }
  }

  @Test
  fun `an npm task without an npm toolchain ends at once, telling so`() = runBlocking {
    // Encodes NpmTask("test") as the task body; a serialized class encodes to a JSON object, so
    // the cast holds.
    val task = Json.encodeToJsonElement(NpmTask.serializer(), NpmTask("test")) as JsonObject
    val output = launchRunTask(runTask(task))!!
    // Collects the whole stdout stream and joins its decoded chunks into one text.
    val text = output.execApiProcess.stdout.toList().joinToString("") { it.bytes.decodeToString() }
    assertTrue(text.startsWith("Cannot find NPM executable."), text)
    // The run ends with ExitStatus.Other, not with a numeric exit code.
    assertEquals(RunNodeStatus.Finished(ExitStatus.Other), output.runNodeEntity.status)
    change { shared { output.runNodeEntity.delete() } }
  }

  @Test
  fun `a package toolchain list is given for each project root of the upstream, the host's for a null root`() = runBlocking {
    // One null project root from the upstream flow gives exactly one list, the host's.
    val lists = PackageToolchainMapFlow(flowOf(null), ToolchainKind("npm"), Host.lookup(localHostId)!!, setOf("node"), "", "Node").toList()
    assertEquals(1, lists.size)
  }

  @Test
  fun `the inspector's announcement gives its host, port and id`() {
    val options = parseConnectionOptionsOrNull("Debugger listening on ws://127.0.0.1:9229/ab\nFor help, see: …", false)!!
    assertEquals(listOf("127.0.0.1", "9229", "ab"), listOf(options.host, options.port.toString(), options.uid))
    // Text without the announcement gives null.
    assertEquals(null, parseConnectionOptionsOrNull("no inspector here", false))
  }

  @Test
  fun `a mocha report with a passed and a failed test is both tests under their suite, the failure's stack kept`() = runBlocking {
    val file = dir.resolve("math.test.js").apply { writeText("describe('Math', () => { it('adds', () => {}); it('divides', () => { throw new Error('boom') }) })") }
    // A mocha JSON report: "adds" has an empty err, and "divides" has a message and a stack.
    val report = """
      {
        "stats": { "tests": 2, "passes": 1, "failures": 1 },
        "tests": [
          { "title": "adds", "fullTitle": "Math adds", "file": "${file.path}", "err": {} },
          { "title": "divides", "fullTitle": "Math divides", "file": "${file.path}", "err": { "message": "boom", "stack": "Error: boom\n    at Context.<anonymous> (math.test.js:1:80)" } }
        ],
        "pending": []
      }
    """.trimIndent()
    val tree = change { shared { createTestTree(TestNodeType.OTHER, null, runTask()) { title = "mocha" } } }
    // Unlimited capacity, so the parser's sends to this channel never suspend.
    val output = Channel<Blob>(Channel.UNLIMITED)
    // Feeds a line that is not JSON first, then the report line by line, each line ending in a
    // newline and typed as stdout.
    val parser = MochaOutputParser(tree, output, coroutineContext, false, localFileAddress(dir))
    (listOf("running tests") + report.lines()).forEach { parser.process("$it\n", OutputType("stdout", OutputStreamType.STDOUT)) }
    // The tree is checked only after flush and buildTestTree have both run.
    parser.flush()
    parser.buildTestTree()

    // The suite is found by the id "Math", and a test by "Math." plus its title.
    val suite = tree.findNodeOrNull(LocalTestId("Math"))!!
    assertEquals(listOf("adds" to TestingState.SUCCEED, "divides" to TestingState.FAILED), suite.childNodes.map { it.title to it.status })
    // One failed child makes the whole suite FAILED.
    assertEquals(TestingState.FAILED, suite.status)
    // The failed test's err.stack ends up in its stderr.
    assertTrue(tree.findNodeOrNull(LocalTestId("Math.divides"))!!.stderr.contains("at Context.<anonymous> (math.test.js:1:80)"))
    change { shared { tree.delete() } }
  }
}
