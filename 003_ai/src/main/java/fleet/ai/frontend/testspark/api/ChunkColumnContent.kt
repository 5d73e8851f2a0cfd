/*
 * Renders a finished unit-test-generation chat chunk as a code snippet followed by a row of action
 * buttons. The class acts as a column content lambda: it checks the chunk's state, looks up the
 * snippet entity by UID and reads its text once. That one string then feeds the snippet view, the
 * save handler, the diff and the extra actions menu. The Show Diff action runs its document
 * lookup, logging and navigation on the supplied coroutine scope.
 */
package fleet.ai.frontend.testspark.api

import andel.text.charSequence

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.DocumentEntity
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.byUidOrNull
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.StateCell

internal class ChunkColumnContent(
  private val chunk: ChatMessageChunk.UnitTestGenerationChunk,
  private val scope: CoroutineScope,
  private val documentState: StateCell<DocumentEntity?>,
  private val llmDirectorySentenceState: StateCell<String>,
  private val showDiffButton: Boolean,
) : ((ColumnScope) -> Unit) {
  override fun invoke(content: ColumnScope) {
    with (content) {
      // Nothing is drawn until generation has completed. A missing snippet UID, or a UID that no
      // longer resolves to an entity, also leaves the column empty.
      if (!chunk.state.isGenerationCompleted) return
      val snippetUID = chunk.state.testSuiteSnippetUID ?: return
      val chatSnippetEntity = snippetUID.byUidOrNull<AiChatSnippetEntity>() ?: return
      // The snippet text is copied into a String once, so every view and action below works on the
      // same content.
      val testSuiteCode = chatSnippetEntity.document.text.view().charSequence().toString()
      FlowRow {
        CodeSnippetView(testSuiteCode, chunk.languageId, chunk.mediaType, exceedWidth = true)
      }
      Spacer(Modifier.height(12.dp))
      Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        // Each click builds a new SaveTestSuiteClickHandler from the snippet entity, the chunk and
        // the extracted code, and calls it at once.
        Button(
          onClick = {
            SaveTestSuiteClickHandler(scope, chatSnippetEntity, chunk, testSuiteCode)(this)
          },
          modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
          text = "Save ${chunk.filename}…",
          style = aiButtonStyle()
        )
        // The gap before the diff button sits inside this branch, so hiding the button leaves no
        // extra space.
        if (showDiffButton) {
          Spacer(Modifier.width(8.dp))
          Button(
            onClick = {
              scope.launch {
                // The right side of the diff is the text of the document returned here, not
                // testSuiteCode. The left side is chunk.previousContent, and both sides are
                // read-only.
                val doc = chunk.testSuiteEntityId.getOrCreateTestSuiteDocument(
                  testSuiteCode, chunk.filename, chunk.languageId, chunk.mediaType)
                val location = DiffLocation(
                  name = "Changes",
                  left = DiffSideLocation.Text(
                    title = DiffSideLocationTitle.Text("Previous"),
                    value = chunk.previousContent,
                    writable = false,
                    language = chunk.languageId,
                    mediaType = chunk.mediaType,
                  ),
                  right = DiffSideLocation.Text(
                    title = DiffSideLocationTitle.Text("Current"),
                    value = doc.document.text.view().charSequence().toString(),
                    writable = false,
                    language = chunk.languageId,
                    mediaType = chunk.mediaType,
                  ),
                )
                // The ShowDiff accept type is logged after the document is obtained and before
                // navigation starts.
                logTestGeneration(chunk.testSuiteEntityId, AiReports.AiTestGenerationAcceptType.ShowDiff)
                // The diff tab opens in the window that last had focus.
                navigate(diffTabTypeId, location, ShowOpts(window = lastFocusedWindow()))
              }
            },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            text = "Show Diff",
            style = aiButtonStyle(),
          )
        }
        Spacer(Modifier.width(8.dp))
        // The actions menu is shown whatever the value of showDiffButton, and it gets the same
        // extracted code.
        AdditionalActionsMenu(scope, testSuiteCode, chunk.testSuiteEntityId)
      }
    }
  }
}
