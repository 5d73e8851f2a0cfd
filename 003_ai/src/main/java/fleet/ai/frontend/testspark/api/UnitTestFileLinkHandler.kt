package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.DocumentEntity
import fleet.common.document.location
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * Opens the generated test file: the suite's document, made from the generated code where there is none yet, is kept
 * in the document state and shown in the last focused window.
 */
internal class UnitTestFileLinkHandler(
  private val scope: CoroutineScope,
  private val documentState: StateCell<DocumentEntity>,
  private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
  private val testSuiteCode: String,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // The document is opened in the given scope, so the click handler returns at once.
    scope.launch {
      val testSuiteDocument = chunk.testSuiteEntityId.getOrCreateTestSuiteDocument(
        testSuiteCode, chunk.filename, chunk.languageId, chunk.mediaType)
      documentState.update { testSuiteDocument.document }
      navigate(testSuiteDocument.document.location(), ShowOpts(window = lastFocusedWindow()))
    }
  }
}
