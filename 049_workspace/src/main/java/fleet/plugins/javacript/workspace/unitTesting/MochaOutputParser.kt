/*
 * Turns a Mocha JSON result object into nodes of a test tree. Entries of the "tests" array are
 * grouped by file, and each test's chain of suite names is derived from its full title. Suite
 * nodes are then found or created level by level, and the test case node goes under the deepest
 * one. Each test's status and error stack are passed to every suite on its path and to its own
 * node. When not rerunning, suite levels that prefix the root's title map onto the root instead of
 * getting new nodes.
 */
package fleet.plugins.javacript.workspace.unitTesting

import fleet.api.FileAddress
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNodeOrNull
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.modify
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

internal class MochaOutputParser(
  private val testTree: TestTreeEntity,
  output: SendChannel<Blob>,
  coroutineContext: CoroutineContext,
  private val isRerun: Boolean,
  private val workingDir: FileAddress,
) : JsTestOutputParser(output, coroutineContext) {
  override suspend fun buildTestTree(resultObject: JsonObject?) {
    // Pending entries are keyed with the same testId as tests, so the skip check further down can
    // match them; a missing array gives an empty set.
    val skippedIds = (resultObject?.get("pending") as? JsonArray)
      ?.filterIsInstance<JsonObject>()
      .orEmpty()
      .map { testId(it) }
      .toSet()
    // Tests without a "file" string group under a null key; a missing "tests" array leaves tests
    // null and nothing is built.
    val tests = (resultObject?.get("tests") as? JsonArray)?.filterIsInstance<JsonObject>()?.map {
      TestResult(
        fileName = (it["file"] as? JsonPrimitive)?.content,
        testObject = it)
    }?.groupBy { it.fileName }?.mapValues {
      it.value.map { it.testObject }
    }
    if (tests == null) {
      return
    }
    else {

      for ((fileName, testObjects) in tests) {
        for ((i, testObject) in testObjects.withIndex()) {
          // An untitled test is named by its position in its file group, e.g. the third becomes
          // "test#2".
          val testName = testObject["title"]?.takeIf { it is JsonPrimitive && it.isString }?.jsonPrimitive?.content
                         ?: "test#$i"
          val fullTitle = (testObject["fullTitle"] as? JsonPrimitive)?.content
          // Fallback: take the text before the last occurrence of testName and split it on spaces,
          // e.g. fullTitle "Math add works" with title "works" gives ["Math", "add"]; if the title
          // is not found, the test has no suites.
          val testSuiteNames = fullTitle?.let { fileName?.let { it1 -> findParentTestSuites(it1, it, testName, workingDir) } }
                               ?: (fullTitle ?: testName).let { title ->
                                 val indexOfTitle = title.lastIndexOf(testName)
                                 if (indexOfTitle < 0) emptyList()
                                 else title.substring(0, indexOfTitle).split(" ").filter { it.isNotEmpty() }
                               }
          val suiteErrorObject = (testObject["err"] as? JsonObject)?.takeIf { it.isNotEmpty() }
          // A failure outranks a pending mark, so a test with a non-empty err is FAILED even if
          // listed as pending.
          val testStatus = when {
            suiteErrorObject != null -> TestingState.FAILED
            skippedIds.contains(testId(testObject)) -> TestingState.SKIPPED
            else -> TestingState.SUCCEED
          }
          val suiteErrorStackTrace = (suiteErrorObject?.get("stack") as? JsonPrimitive)?.content

          // Builds the dotted suite id level by level, e.g. "Math" then "Math.add"; the parent is
          // looked up before the current name is appended.
          val suiteFullNameBuilder = StringBuilder()
          for ((suiteNameIndex, suiteName) in testSuiteNames.withIndex()) {
            val parentTestSuite = testTree.findNodeOrNull(LocalTestId(suiteFullNameBuilder.toString()))
            if (suiteFullNameBuilder.isNotEmpty()) {
              suiteFullNameBuilder.append('.')
            }
            suiteFullNameBuilder.append(suiteName)

            // try to find the test suite node in the test tree, if it's not there, create it
            // as a child of the parent test tree node, create intermediate test suites as well if necessary
            val suiteNode = testTree.findNodeOrNull(LocalTestId(suiteFullNameBuilder.toString()))
                            ?: if (!isRerun && suiteFullNameBuilder.toString() == testTree.root.title) testTree.root else null
            // An existing suite whose status differs from this test's status is updated through
            // updateParentStatus.
            if (suiteNode != null && suiteNode.status != testStatus) {
              updateParentStatus(testStatus, suiteNode)
            }
            // On a first run, a level whose dotted name is a prefix of the root title is skipped,
            // so no node is created and no output is appended for it.
            if (!isRerun && testTree.root.title.startsWith("$suiteFullNameBuilder" + ".")) continue

            // A missing suite is created under its parent, or under the root when the parent is
            // not in the tree.
            val suiteNode2 = suiteNode ?: (parentTestSuite ?: testTree.root).modify {
              suiteNodeModifier(
                fullName = suiteFullNameBuilder,
                suiteName = suiteName,
                status = testStatus,
                parser = this@MochaOutputParser,
                scriptName = fileName,
                fullSuiteName = testSuiteNames,
                suiteNameIndex = suiteNameIndex)
            }

            appendNodeOutput(suiteErrorStackTrace, suiteNode2, testStatus, testName)
          }

          // After the loop the builder holds the deepest suite id; a test with no suites goes
          // straight under the root.
          val testCaseParent =
            testTree.findNodeOrNull(LocalTestId(suiteFullNameBuilder.toString())) ?: testTree.root

          // try to find the test case node in the test tree, if it's not there, create it
          val testNode = testCaseParent.modify {
            testNodeModifier(
              testName = testName,
              status = testStatus,
              parser = this@MochaOutputParser,
              scriptName = fileName,
              fullSuiteName = testSuiteNames)
          }

          appendNodeOutput(suiteErrorStackTrace, testNode, testStatus, null)
        }
      }
    }
  }
  /**
   * If fullTitle or file is absent, Kotlin string concatenation puts the text "null" into the key.
   */
  private fun testId(testObject: JsonObject): String =
    (testObject["fullTitle"] as? JsonPrimitive)?.content + ";" + (testObject["file"] as? JsonPrimitive)?.content

  private class TestResult(val fileName: String?, val testObject: JsonObject)
}
