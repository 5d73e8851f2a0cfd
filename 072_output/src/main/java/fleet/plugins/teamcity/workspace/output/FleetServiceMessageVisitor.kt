/*
 * Turns a stream of TeamCity test service messages into changes on a Fleet test tree, one message
 * per call to visit. Start messages create or update suite and case nodes under a parent taken
 * from parentNodeId or from the innermost open suite. Finish, ignore and fail messages set the
 * final status, and output messages go to a node's stdout or stderr or to the root output channel.
 * The suite stack, running-case set and finish counts persist across calls and shape later ids and
 * parents, so messages must be visited in emission order.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.api.FileAddress
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestComparisonData
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.findNode
import fleet.common.run.api.test.findNodeOrNull
import fleet.common.undo.removeLast
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.teamcity.common.teamCityAttributesKey
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.rpc.core.Blob
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.appendStderr
import fleet.workspace.run.api.test.appendStdout
import fleet.workspace.run.api.test.modify
import fleet.workspace.run.api.test.modifyTestNode

import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.TestFailed
import jetbrains.buildServer.messages.serviceMessages.TestFinished
import jetbrains.buildServer.messages.serviceMessages.TestIgnored
import jetbrains.buildServer.messages.serviceMessages.TestStarted
import jetbrains.buildServer.messages.serviceMessages.TestStdErr
import jetbrains.buildServer.messages.serviceMessages.TestStdOut
import jetbrains.buildServer.messages.serviceMessages.TestSuiteFinished
import jetbrains.buildServer.messages.serviceMessages.TestSuiteStarted

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.channels.SendChannel

internal class FleetServiceMessageVisitor(private val tree: TestTreeEntity,
                                          private val rootOutput: SendChannel<Blob>) {

  /**
   * Ids of open suites, innermost last; pushed by TestSuiteStarted and suiteTreeStarted, popped by
   * their end messages, and read by getParentId when a message carries no parentNodeId.
   */
  @Volatile private var currentSuiteIdStack: PersistentList<LocalTestId> = persistentListOf()

  /**
   * Insertion-ordered; a case enters on TestStarted and leaves on finish, ignore or failure, so
   * what remains are cases that never reported an outcome.
   */
  private val myRunningTestCaseIds: MutableSet<LocalTestId> = LinkedHashSet()

  /**
   * A read-only view of the live set rather than a snapshot, so it reflects later visits.
   */
  val runningTestCaseIds: Set<LocalTestId> get() = myRunningTestCaseIds

  // Number of finished test cases per origin id; repeated ids get a " [n]" suffix.
  private val finishedTestCaseCounts = LinkedHashMap<String, Int>()

  suspend fun visit(message: ServiceMessage) {
    when (message) {
      is TestSuiteStarted -> {
        updateOrCreateTestNode(
          id = message.getId(), parentId = message.getParentId(),
          type = TestNodeType.TEST_SUITE,
        ) {
          title = message.suiteName
          status = TestingState.RUNNING
          addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes), true)
        }
        // Pushed only after the node exists, so the suite's own parent resolves to the enclosing
        // suite rather than to itself.
        currentSuiteIdStack = currentSuiteIdStack.add(message.getId())
      }
      is TestSuiteFinished -> {
        // Popping before getId keeps the fallback "parent#name" id equal to the one computed at
        // start, when this suite was not yet on the stack.
        currentSuiteIdStack = currentSuiteIdStack.removeLast()
        val testNodeEntity = findNodeOrNull(tree, message.getId()) ?: tree.root
        testNodeEntity.modify {
          // Any failed child makes the suite FAILED; otherwise all-skipped gives SKIPPED; since
          // all() is true on an empty list, a suite with no children ends SKIPPED.
          status = when {
            testNodeEntity.childNodes.any { it.status == TestingState.FAILED } -> TestingState.FAILED
            testNodeEntity.childNodes.all { it.status == TestingState.SKIPPED } -> TestingState.SKIPPED
            else -> TestingState.SUCCEED
          }
        }
      }
      is TestStarted -> {
        updateOrCreateTestNode(
          id = message.getId(), parentId = message.getParentId(),
          type = TestNodeType.TEST_CASE,
        ) {
          title = message.testName
          status = TestingState.RUNNING
          addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes), true)
        }
        myRunningTestCaseIds.add(message.getId())
      }
      is TestFinished -> {
        findNode(tree, message.getId()).modify {
          // Only a still-running case becomes SUCCEED, so a FAILED or SKIPPED status set earlier
          // survives; a missing duration is stored as 0.
          if (status == TestingState.RUNNING) {
            status = TestingState.SUCCEED
          }
          duration = message.testDuration?.toLong() ?: 0
        }
        myRunningTestCaseIds.remove(message.getId())
        // Counted after the id above was computed, so this message still hits the current node; a
        // rerun of origin "a" then gets id "a [1]" and a fresh node.
        finishedTestCaseCounts.merge(message.getOriginIdValue(), 1, Int::plus)
      }
      is TestIgnored -> {
        findNode(tree, message.getId()).modify {
          status = TestingState.SKIPPED
        }
        myRunningTestCaseIds.remove(message.getId())
      }
      is TestFailed -> {
        // The block's last expression is node, so modify hands back the node for the appends that
        // follow.
        val modifiedNode = findNode(tree, message.getId()).modify {
          status = TestingState.FAILED
          node
        }
        val failureMessage = message.failureMessage
        if (!failureMessage.isNullOrBlank()) {
          modifiedNode.appendStderr("$failureMessage\n")
        }
        val actualFile: FileAddress? = message.attributes["actualFile"]?.let { fileAddress(tree.runTask, it) }
        val expectedFile: FileAddress? = message.attributes["expectedFile"]?.let { fileAddress(tree.runTask, it) }
        // File contents win over the inline value; the inline value is used when readFile yields
        // null or no file attribute is given.
        val expected: String? = if (expectedFile != null) (readFile(expectedFile) ?: message.expected) else message.expected
        val actual: String? = if (actualFile != null) (readFile(actualFile) ?: message.actual) else message.actual
        if (expected != null && actual != null) {
          // Labels go to stdout and values to stderr, interleaved as Expected, Actual, then a
          // blank line.
          modifiedNode.appendStdout("Expected : ")
          modifiedNode.appendStderr("$expected\n")
          modifiedNode.appendStdout("Actual   : ")
          modifiedNode.appendStderr("$actual\n")
          modifiedNode.appendStdout("\n")

          modifiedNode.modify {
            addMetadata(TestComparisonData(expected, actual, expectedFile, actualFile))
          }
        }

        // The stack trace is appended after the failure message and comparison.
        message.stacktrace?.let { modifiedNode.appendStderr(it) }
        myRunningTestCaseIds.remove(message.getId())
      }
      is TestStdOut -> findNode(tree, message.getId()).appendStdout(message.stdOut)
      is TestStdErr -> findNode(tree, message.getId()).appendStderr(message.stdErr)
      else -> when (message.messageName) {
        "suiteTreeStarted" -> {
          // Declares tree structure ahead of execution: nodes get a title and attributes but no
          // status, and later start messages for the same id update them instead of adding
          // duplicates.
          findNode(tree, message.getParentId()).modify {
            addChild(id = message.getId(), type = TestNodeType.TEST_SUITE) {
              message.attributes["name"]?.let { title = it }
              addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes))
            }
          }
          currentSuiteIdStack = currentSuiteIdStack.add(message.getId())
        }
        "suiteTreeNode" -> {
          findNode(tree, message.getParentId()).modify {
            addChild(id = message.getId(), type = TestNodeType.TEST_CASE) {
              message.attributes["name"]?.let { title = it }
              addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes))
            }
          }
        }
        "suiteTreeEnded" -> currentSuiteIdStack = currentSuiteIdStack.removeLast()
        "enteredTheMatrix", "testCount" -> {
          // ignore
        }
        "rootName" -> tree.root.modify {
          // Throws IllegalArgumentException when the name attribute is absent.
          title = requireNotNull(message.attributes["name"])
        }
        "message" -> {
          // User output: goes to the matching node if there is one, otherwise to the root output
          val text = message.attributes["text"]
          if (text != null) {
            val nodeId = message.getId()
            val parentNode = findNodeOrNull(tree, nodeId)
            if (parentNode != null) {
              parentNode.appendStdout(text)
            } else {
              // Text without a matching node is sent as UTF-8 bytes; send suspends while the
              // channel cannot accept it.
              rootOutput.send(Blob(text.encodeToByteArray()))
            }
          }
        }
        else -> {
          // The guard avoids building the message string when info logging is off.
          if (TeamCityMessagesProcessor.logger.isInfoEnabled) {
            TeamCityMessagesProcessor.logger.info("Unexpected test message: $message [${message.javaClass}]")
          }
        }
      }
    }
  }

  private suspend fun updateOrCreateTestNode(id: LocalTestId,
                                             parentId: LocalTestId,
                                             type: TestNodeType,
                                             modifier: TestNodeModifier.() -> Unit) {
    // Lookup and insertion run in one change block, so the choice between updating and adding
    // cannot be split by another change to the tree.
    change {
      shared {
        val node = findNodeOrNull(tree, id)
        if (node != null) {
          node.modifyTestNode(modifier)
        }
        else {
          findNode(tree, parentId).modifyTestNode {
            addChild(id = id, type = type, modifier = modifier)
          }
        }
      }
    }
  }

  private fun ServiceMessage.getOriginIdValue(): String {
    // Priority is id, then nodeId, then parent id plus name; parent "s1" and name "t" give "s1#t".
    return attributes["id"] ?: attributes["nodeId"] ?: ("${getParentId().value}#${attributes["name"]}")
  }

  private fun ServiceMessage.getId(): LocalTestId {
    val originIdValue = getOriginIdValue()
    // No finished count gives the bare origin id; a count of 2 turns "a" into "a [2]".
    val countSuffix = finishedTestCaseCounts[originIdValue]?.let { " [$it]" } ?: ""
    return LocalTestId("$originIdValue$countSuffix")
  }

  private fun ServiceMessage.getParentId(): LocalTestId {
    val parentId = attributes["parentNodeId"]
    return if (parentId != null) {
      if (parentId == "0") {
        // "0" stands for the root node
        tree.root.id
      }
      else {
        LocalTestId(parentId)
      }
    }
    else {
      // Without parentNodeId the innermost open suite is the parent, or the root when none is
      // open.
      currentSuiteIdStack.lastOrNull() ?: tree.root.id
    }
  }
}
