/*
 * Handles a click by launching a coroutine that puts the generated test suite code into a new
 * scratch document and saves it under the chunk's file name. The target directory is the test
 * suite entity's test directory, parsed on the filesystem of the workspace root. If that directory
 * cannot be parsed, the workspace root itself is used. When the snippet's document has no
 * workspace root, the directory passed to saveDocument is null. A success notification and a
 * SaveFile accept report follow only when the save returns true.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.createScratch
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class SaveTestSuiteClickHandler(private val scope: CoroutineScope,
                                        private val chatSnippetEntity: AiChatSnippetEntity,
                                        private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
                                        private val testSuiteCode: String,
) : Function1<HandlerScope, Unit>{
  override fun invoke(context: HandlerScope) {
    scope.launch {
      // Creating the scratch inside change makes its document exist before saveDocument is called
      // on it.
      val scratch = change {
        createScratch(testSuiteCode, chunk.filename, mediaType = chunk.mediaType, languageId = chunk.languageId)
      }
      val workspace = chatSnippetEntity.document.findWorkspaceRootEntity()
      // Prefer the test suite's directory on the workspace filesystem, falling back to the workspace root
      val directoryAddress = workspace?.let {
        val rootDirectoryAddress = it.dirAddress
        // Suspends until a filesystem is registered for the root's host, because parsing the test
        // directory needs it.
        val fs = waitForNotNull { Filesystem.lookup(rootDirectoryAddress.hostId) }
        val testSuiteEntity = chunk.testSuiteEntityId.byUidOrNull<TestSuiteEntity>()
        // A test suite entity that cannot be found by its id yields an empty test directory
        // string.
        val testDirectory = testSuiteEntity?.testDirectory ?: ""
        // getOrNull turns a parse failure into null, which selects the root directory on the next
        // line.
        val relativeUnitTestPath = fs.parseToFileAddress(testDirectory).getOrNull()
        relativeUnitTestPath ?: rootDirectoryAddress
      }
      val result = scratch.document.saveDocument(directoryAddress, chunk.filename)
      // A failed save shows no notification and logs no report.
      if (result) {
        change {
          showNotification(
            commonCategory,
            "The test suite was successfully saved",
            NotificationIcon.success,
          )
        }
        logTestGeneration(chunk.testSuiteEntityId, AiReports.AiTestGenerationAcceptType.SaveFile)
      }
    }
  }
}
