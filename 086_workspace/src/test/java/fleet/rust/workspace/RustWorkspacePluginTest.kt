/*
 * Tests the Rust workspace plug-in through what it contributes: a cargo run task launched through
 * the run API, the rust-analyzer status handler turning server health into smart-mode problems,
 * and the conversion of code lenses into cargo tasks. The plug-in is loaded once in the companion,
 * so every test reads the same contributions. Each instance of the class gets its own temporary
 * crate, whose binary prints its build profile and arguments for the cargo test to check. Each
 * test deletes the entities it creates, because the database is shared with other tests.
 */
package fleet.rust.workspace

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jetbrains.rhizomedb.get
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.plugins.smartMode.common.api.title
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.protocol.run.RunTask
import fleet.protocol.run.v2.TaskDescriptor
import fleet.rust.common.RustLspInitFinishedEntity
import fleet.rust.protocol.CargoRunTask
import fleet.util.Either
import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.api.LspServerSetup
import fleet.workspace.run.api.launchRunTask
import java.nio.file.Files
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import kotlinx.serialization.json.Json
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Command
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import kotlin.test.Test
import kotlin.test.assertEquals

class RustWorkspacePluginTest {
  companion object {
    /**
     * Loaded once for the whole class; the status test and the lens test both take the server
     * setup from its contributions.
     */
    private val loaded = PluginHost().load(RustWorkspacePlugin())

    /** The language server the plug-in declared, as the host keeps it. */
    @Suppress("UNCHECKED_CAST")
    private val server = loaded.contributionScope.contributions.single { it.kind == "lsp server" }.value as LspServerSetup<LspLanguageClient>
  }

  /**
   * The crate's main prints "debug" or "release" according to cfg!(debug_assertions), then the
   * arguments after the program name as a Debug-formatted vector, so one line shows both the
   * profile and the arguments that reached the executable.
   */
  private val crate = Files.createTempDirectory("crate").toFile().apply {
    resolve("Cargo.toml").writeText("[package]\nname = \"hello\"\nversion = \"0.1.0\"\nedition = \"2021\"\n")
    resolve("src").mkdir()
    resolve("src/main.rs").writeText(
      "fn main() { println!(\"{} {:?}\", if cfg!(debug_assertions) { \"debug\" } else { \"release\" }, std::env::args().skip(1).collect::<Vec<_>>()); }"
    )
  }

  @Test
  fun `a cargo task runs cargo with its cargo arguments, its extra ones, then the executable's after --`() = runBlocking {
    // The expected stdout is release ["x"]: release shows that the extra argument reached cargo,
    // and ["x"] that x reached the executable.
    val task = CargoRunTask(cargoArgs = listOf("run"), cargoExtraArgs = listOf("--release"), executableArgs = listOf("x"))
    // The task's settings go into the RunTask as JSON, with the crate directory as its location;
    // CargoRunTask.TYPE is the type the cargo launcher is registered for.
    val runTask = RunTask("hello", CargoRunTask.TYPE, localFileAddress(crate), Json.encodeToJsonElement(CargoRunTask.serializer(), task))
    val run = launchRunTask(runTask)!!
    // toList suspends until the process's stdout channel closes, so the whole output is compared
    // in one piece.
    val output = run.execApiProcess.stdout.toList().joinToString("") { it.bytes.decodeToString() }
    assertEquals("release [\"x\"]\n", output)
    // The run node is deleted only after the process has terminated.
    run.execApiProcess.termination.await()
    change { run.runNodeEntity.delete() }
  }

  @Test
  fun `an error status of the server is one smart-mode problem, an ok status none`() = runBlocking {
    // This run node is passed to the client as its lifetime and is deleted at the end of the test.
    val lifetime = change { RunNodeEntity("rust-analyzer") }
    val client = LspLanguageClient("rust-analyzer-test", emptyList(), lifetime)
    // The server setup declares exactly one message handler factory; the cast fails the test if it
    // builds any other kind.
    val handler = server.client.messageHandlers.single()(client) as RustAnalyzerServerStatusMessageHandler
    // Other tests' entities may be half deleted while this reads: an entity without an id is not ours.
    fun problems() = SmartModeProblemEntity.all().filter { runCatching { it.id }.getOrNull() == SmartModeProblemId("rust-analyzer-test") }

    // An error health carrying a message should give exactly one problem, titled with that
    // message; the problem appears asynchronously, so the loop polls with yield and withTimeout
    // fails the test after ten seconds.
    handler.serverStatus(JsonObject().apply { addProperty("health", "error"); addProperty("message", "no toolchain") })
    withTimeout(10_000) { while (problems().size != 1) yield() }
    assertEquals("no toolchain", problems().single().problemData.title)

    // An ok, quiescent status should both clear the problem and set the init-finished flag to
    // true; the loop waits for both.
    handler.serverStatus(JsonObject().apply { addProperty("health", "ok"); addProperty("quiescent", true) })
    withTimeout(10_000) { while (problems().isNotEmpty() || RustLspInitFinishedEntity.singleOrNull()?.get(RustLspInitFinishedEntity.valueAttr) != true) yield() }
    change { lifetime.delete() }
  }

  @Test
  fun `a runSingle lens of a cargo runnable is one cargo task at the lens position, other lenses none`() {
    // The arguments are shaped like a rust-analyzer runnable: a label, kind cargo, and args
    // holding the workspace root and the cargo arguments.
    val arguments = JsonObject().apply {
      addProperty("label", "run hello")
      addProperty("kind", "cargo")
      add("args", JsonObject().apply {
        addProperty("workspaceRoot", crate.path)
        add("cargoArgs", JsonArray().apply { add("run"); add("--bin"); add("hello") })
      })
    }
    val run = CodeLens(Range(Position(0, 0), Position(0, 9)), Command("Run", "rust-analyzer.runSingle", listOf(arguments)), null)
    val references = CodeLens(Range(Position(2, 0), Position(2, 9)), Command("1 implementation", "rust-analyzer.showReferences", listOf()), null)

    val tasks = server.client.experimentalSetup.getRunConfigsFromCodeLenses!!(Json, localHostId, listOf(run, references))

    // Tasks are keyed first by the lens's start position, then by a descriptor named with the
    // runnable's label.
    val rpcTask = tasks.getValue(Position(0, 0)).getValue(TaskDescriptor("run hello"))
    // Only the run lens's position is present, which shows that the references lens was dropped.
    assertEquals(setOf(Position(0, 0)), tasks.keys)
    // The cargo arguments are carried over in their given order; every other field keeps its
    // default.
    assertEquals(Either.value(CargoRunTask(cargoArgs = listOf("run", "--bin", "hello"))), rpcTask.task)
    assertEquals(CargoRunTask.TYPE, rpcTask.type)
  }
}
