/*
 * Feeds a FleetServiceMessageVisitor the TeamCity service messages for one suite with one failing
 * test, then reads the resulting test tree and the root output channel. The tree is created inside
 * a kernel change. The assertions expect the visitor to add suite and test nodes under the tree's
 * root, with the test nested in the suite.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.run.api.test.TestComparisonData
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.workspace.run.api.test.createTestTree
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import jetbrains.buildServer.messages.serviceMessages.TestSuiteFinished
import jetbrains.buildServer.messages.serviceMessages.TestSuiteStarted
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlin.test.Test
import kotlin.test.assertEquals

class FleetServiceMessageVisitorTest {
  @Test
  fun `a failure with expected and actual fails the test and its suite and keeps the comparison`() = runBlocking<Unit> {
    val runTask = RunTask("tests", TaskType("test"), FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("app"))), JsonNull)
    val tree = change { shared { createTestTree(TestNodeType.OTHER, null, runTask) } }
    // Unlimited capacity lets the visitor send without a waiting reader, so tryReceive after the
    // run still finds the output.
    val rootOutput = Channel<Blob>(Channel.UNLIMITED)
    val visitor = FleetServiceMessageVisitor(tree, rootOutput)
    visitor.visit(TestSuiteStarted(mapOf("name" to "MathTest")))
    visitor.visit(TestStarted(mapOf("name" to "adds")))
    visitor.visit(TestFailed(mapOf("name" to "adds", "message" to "wrong sum", "expected" to "4", "actual" to "5")))
    visitor.visit(TestFinished(mapOf("name" to "adds", "duration" to "7")))
    visitor.visit(TestSuiteFinished(mapOf("name" to "MathTest")))
    // A plain "message" service message, tied to no test; its text is expected on the root output.
    visitor.visit(ServiceMessage("message", mapOf("text" to "done")))

    val suite = tree.root.childNodes.single()
    val test = suite.childNodes.single()
    // The suite is expected to be FAILED as well, since its only test failed.
    assertEquals("MathTest" to TestingState.FAILED, suite.title to suite.status)
    assertEquals("adds" to TestingState.FAILED, test.title to test.status)
    // The "duration" attribute "7" is expected as the number 7.
    assertEquals(7L, test.duration)
    assertEquals(TestComparisonData("4", "5"), test.metadata[TestComparisonData.KEY])
    // stderr is expected to hold the failure message, then the expected value, then the actual
    // value, each ending in a newline.
    assertEquals("wrong sum\n4\n5\n", test.stderr)
    assertEquals("done", rootOutput.tryReceive().getOrThrow().bytes.decodeToString())
  }
}
