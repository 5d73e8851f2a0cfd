/*
 * Renders a unit-test-generation chat chunk and offers a menu action that appends the generated
 * test code to a file the user picks. The render function resolves the test suite and its snippet
 * document in a background effect, writes a display path into a state, and passes that state, a
 * coroutine scope and a document state to ChunkColumnContent. The menu's action runs on the
 * caller's scope: it opens a file dialog, appends the code at the end of the chosen document,
 * navigates to that file and records the acceptance through logTestGeneration.
 */
package fleet.ai.frontend.testspark.api

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.state
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.renderUnitTestGenerationChunk(
  chunk: ChatMessageChunk.UnitTestGenerationChunk,
  showDiffButton: Boolean,
) {
  val scope = rememberCoroutineScope()
  val llmDirectorySentenceState = state { "" }
  val documentState = state<DocumentEntity?> { null }
  LaunchedBackgroundEffect {
    val testSuite = chunk.testSuiteEntityId.byUidOrNull<TestSuiteEntity>()
    val testDirectory = testSuite?.testDirectory
    // Stops when the suite is not found, has no test directory, or its directory is empty, so the
    // path state stays at its initial value.
    if (testDirectory?.isEmpty() != false) return@LaunchedBackgroundEffect
    // Without a snippet UID or a resolvable snippet entity, there is no document from which to
    // find the workspace root.
    val snippetUID = chunk.state.testSuiteSnippetUID ?: return@LaunchedBackgroundEffect
    val snippetEntity = snippetUID.byUidOrNull<AiChatSnippetEntity>() ?: return@LaunchedBackgroundEffect
    val document = snippetEntity.document
    val rootDirectory = document.findWorkspaceRootEntity()
    // Show the test directory relative to the workspace root when it is known
    val relativePath = rootDirectory?.let {
      if (testDirectory.isNotEmpty()) {
        // removePrefix returns the directory unchanged when it does not start with the joined root
        // path segments.
        testDirectory.removePrefix(rootDirectory.dirAddress.path.joinToString())
      }
      else testDirectory
    } ?: testDirectory

    // Writing the state here lets the column content pick up the path after the background lookup
    // finishes.
    llmDirectorySentenceState.update { relativePath }
  }

  boundary {
    Column(content = ChunkColumnContent(chunk, scope, documentState, llmDirectorySentenceState, showDiffButton))
  }
}

@Composable
fun ElnoviaContext.AdditionalActionsMenu(
  scope: CoroutineScope,
  testSuiteCode: String,
  testSuiteEntityId: UID,
) {
  val menuItems = listOf(MenuItem.Action(text = "Add Generated Tests to Existing File…",
    onAction = {
      scope.launch { addGeneratedTestsToExistingFile(testSuiteCode, testSuiteEntityId) }
    }))
  iconPopupButton(
    popupPosition = PopupPosition(place = PopupPlace.Bottom,
      direction = PopupDirection.LeftToRight,
      offset = DpOffset(x = 0.dp, y = 3.dp)),
    buttonStyle = ghostButtonStyle().let { style ->
      style.copy(
        decorations = style.decorations.copy(
          width = 28.dp,
          contentPadding = PaddingValues(6.dp, style.decorations.contentPadding.calculateTopPadding(), 6.dp, style.decorations.contentPadding.calculateBottomPadding())
        )
      )
    },
    icon = IconKeys.moreVertical) {
      val borderRadius = RoundedCornerShape(6.dp)
      // The clip and the border use the same rounded shape, so the border follows the menu's
      // clipped corners.
      Menu(menuItems,
        modifier = Modifier
          .clip(borderRadius)
          .border(1.dp, this@iconPopupButton.theme[ThemeKeys.popupBorder], borderRadius))
    }
}


/**
 * Lets the user pick a file and appends the generated tests at its end.
 */
private suspend fun addGeneratedTestsToExistingFile(testSuiteCode: String, testSuiteEntityId: UID) {
  // If no window has focus, no dialog opens and nothing is logged.
  val window = lastFocusedWindow() ?: return
  showOpenDialog(window, null) { fileAddress ->
    appendTextInFile(fileAddress, testSuiteCode)
    logTestGeneration(testSuiteEntityId, AiReports.AiTestGenerationAcceptType.AddToExisting)
    // The dialog closes once the text has been appended and the acceptance logged.
    ConfirmDialogCommand.CLOSE
  }
}

private suspend fun appendTextInFile(fileAddress: FileAddress, content: String) {
  fileAddress.openTextDocument { documentEntity ->
    change {
      // An offset equal to the character count inserts at the very end, after any existing
      // content.
      insert(
        documentEntity, offset = documentEntity.text.charCount, content, silentChange = false
      )
    }
    // Throws IllegalStateException when navigate returns null, after the insertion has already
    // been made.
    checkNotNull(navigate(
      fileAddress,
      null,
      ShowOpts(window = lastFocusedWindow())
    ))
    change {
      openFile(fileAddress)
    }
  }
}

internal fun logTestGeneration(testSuiteEntityId: UID, type: AiReports.AiTestGenerationAcceptType) {
  // Nothing is logged when the suite can no longer be found; the chat source and language name may
  // each be null.
  val testSuite = testSuiteEntityId.byUidOrNull<TestSuiteEntity>() ?: return
  AiReports.TestGeneration(testSuite.aiChatId.byUidOrNull<AiChatEntity>()?.source, testSuite.languageId?.name)
    .logTestGenerationAccept(testSuite.aiChatId, type)
}
