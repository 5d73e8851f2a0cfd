package fleet.plugins.javacript.workspace.unitTesting

import com.intellij.smRunner.OutputType
import fleet.api.FileAddress
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.modify
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Reads a test runner's output as it comes: every line goes on to [output], and the JSON report that the runner
 * prints (from the last line that opens with "{" to the end) becomes the test tree once the output is over.
 */
abstract class JsTestOutputParser(
  private val output: SendChannel<Blob>,
  protected val coroutineContext: CoroutineContext,
) {
  private val pending = StringBuilder()
  private val text = StringBuilder()

  /** Fills the test tree from the runner's report; null where there is none. */
  abstract suspend fun buildTestTree(resultObject: JsonObject?)

  /** Takes a piece of output; a piece without a line end waits for the rest of its line. */
  suspend fun process(line: String, outputType: OutputType<String>) {
    pending.append(line)
    if (line.endsWith("\n")) flush()
  }

  /** Hands on the text that waits for a line end. */
  suspend fun flush() {
    if (pending.isEmpty()) return
    val line = pending.toString()
    pending.setLength(0)
    text.append(line)
    output.send(Blob(line.encodeToByteArray()))
  }

  /** Builds the tree from the report in the output read so far. */
  suspend fun buildTestTree() {
    val lines = text.lines()
    val start = lines.indexOfLast { it.startsWith("{") }
    val report = if (start < 0) null else runCatching {
      Json.parseToJsonElement(lines.drop(start).joinToString("\n")) as? JsonObject
    }.getOrNull()
    buildTestTree(report)
  }

  /**
   * The suites of the test [testName] whose full title is [fullTitle], as the test file [fileName] names them in its
   * describe/suite calls, outermost first; null where the file can't be read or its suites don't make up the title.
   */
  protected fun findParentTestSuites(fileName: String, fullTitle: String, testName: String, workingDir: FileAddress): List<String>? {
    val file = File(fileName).takeIf { it.isAbsolute } ?: File(workingDir.path.joinToString(), fileName)
    val source = runCatching { file.readText() }.getOrNull() ?: return null
    val suiteNames = Regex("""\b(?:describe|suite|context)\s*\(\s*(['"`])(.*?)\1""").findAll(source).map { it.groupValues[2] }.toSet()
    var rest = fullTitle.removeSuffix(testName).trim()
    val suites = mutableListOf<String>()
    while (rest.isNotEmpty()) {
      val suite = suiteNames.filter { rest == it || rest.startsWith("$it ") }.maxByOrNull { it.length } ?: return null
      suites += suite
      rest = rest.removePrefix(suite).trim()
    }
    return suites
  }

  /** A suite takes the state of a test below it where that one is worse: failed over passed over skipped. */
  protected suspend fun updateParentStatus(status: TestingState, node: TestNodeEntity) {
    node.modify {
      if (this.status == null || this.status == TestingState.RUNNING || rank(status) > rank(this.status!!)) this.status = status
    }
  }

  /** A failed test's stack goes to its node; below a suite, headed by the test's name. */
  protected suspend fun appendNodeOutput(stackTrace: String?, node: TestNodeEntity, status: TestingState, testName: String?) {
    if (status != TestingState.FAILED || stackTrace == null) return
    node.appendStderr(if (testName != null) "$testName:\n$stackTrace\n" else "$stackTrace\n")
  }

  private fun rank(status: TestingState): Int = when (status) {
    TestingState.FAILED -> 3
    TestingState.SUCCEED -> 2
    TestingState.SKIPPED -> 1
    TestingState.RUNNING -> 0
  }
}

/** A suite node below this one, its id the suite's full name. */
internal fun TestNodeModifier.suiteNodeModifier(
  fullName: CharSequence,
  suiteName: String,
  status: TestingState,
  parser: JsTestOutputParser,
  scriptName: String?,
  fullSuiteName: List<String>,
  suiteNameIndex: Int,
): TestNodeEntity = addChild(LocalTestId(fullName.toString()), TestNodeType.TEST_SUITE) {
  title = suiteName
  this.status = status
}

/** A test node below this one, its id the test's full name. */
internal fun TestNodeModifier.testNodeModifier(
  testName: String,
  status: TestingState,
  parser: JsTestOutputParser,
  scriptName: String?,
  fullSuiteName: List<String>,
): TestNodeEntity = addChild(LocalTestId((fullSuiteName + testName).joinToString(".")), TestNodeType.TEST_CASE) {
  title = testName
  this.status = status
}
