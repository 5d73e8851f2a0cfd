/*
 * Offers AI conversion of pasted code into the editor's language. Before a paste, the processor
 * returns an action that runs after the text is inserted. That action checks the setting, login
 * and editor type, and whether the text looks like code. It then works out the snippet's language,
 * from the recorded copy source or the prediction model, and shows a convert prompt over the
 * pasted range. Two builders supply the prompt's More menu and its decline handler, and each
 * removes the conversion interline if it still exists.
 */
package fleet.ai.frontend.editor

import andel.editor.MutableEditor
import andel.editor.carets
import andel.text.TextRange
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.editor.changeScope
import fleet.frontend.editor.multiCaret
import fleet.frontend.settings.queryFrontendSettings
import elnovia.model.components.editor.EditorPasteProcessor
import java.util.Locale
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.common.settings.changeLocal
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.events.HandlerScope

object AiCodeConversion : EditorPasteProcessor {

  /**
   * With more than one caret it opts out, since the pasted range is later derived from the primary
   * caret alone.
   */
  override fun MutableEditor.beforePaste(inputs: List<String>): EditorPasteProcessor.AfterPaste {
    if (carets.size > 1) {
      return EditorPasteProcessor.AfterPaste.noop
    }

    // Runs on the editor after the text was inserted; the caret is then at the end of the pasted snippet.
    return EditorPasteProcessor.AfterPaste {
      val isEnabled = queryFrontendSettings(isAiCodeConversionEnabled)
      if (!aiIsLoggedIn() || !isEnabled) {
        return@AfterPaste
      }

      val caretAfterPaste = multiCaret.primaryCaret.offset
      // Only database-backed editors expose the document entity and change scope needed to show
      // the conversion.
      val editorToHandle = (this as? DbMutableEditor) ?: return@AfterPaste

      // The range below assumes the inserted text equals the inputs joined without a separator.
      val snippet = inputs.joinToString(separator = "")

      if (!snippet.looksLikeCode()) {
        return@AfterPaste
      }

      val currentDocument = editorToHandle.dbEditor.document
      val currentLanguage = currentDocument.getLanguageId()?.name ?: return@AfterPaste
      val snippetLanguage = convertibleSnippetLanguageOrNull(currentDocument, snippet) ?: return@AfterPaste
      // Example: if the caret is at 120 after pasting a 30-character snippet, the range is
      // 90..120. The start is clamped to 0 so it stays valid when the snippet is longer than the
      // caret offset.
      val snippetStart = (caretAfterPaste - snippet.length).coerceAtLeast(0)
      val snippetRange = TextRange(snippetStart, caretAfterPaste)
      editorToHandle.changeScope.showConvert(
        editorToHandle.dbEditor,
        snippetRange,
        snippetLanguage,
        currentLanguage,
      )
    }
  }

  /**
   * Same-language pairs are rejected. Otherwise the first supported entry whose source matches the
   * snippet language decides, and the pair is convertible only if that entry's targets include the
   * document language.
   */
  private fun isConvertible(documentLanguage: String, snippetLanguage: String): Boolean {
    val lcDocumentLanguage = documentLanguage.lowercase(Locale.ROOT)
    val lcSnippetLanguage = snippetLanguage.lowercase(Locale.ROOT)

    if (lcDocumentLanguage == lcSnippetLanguage) {
      return false
    }

    val convertedTo = supportedLanguagePairs
      .entries
      .firstOrNull { (aiConversionLanguage, _) ->
        aiConversionLanguage.predictionName == lcSnippetLanguage
      }
      ?.value

    // A missing entry or a missing target both yield false.
    return convertedTo?.any { modelLanguage -> modelLanguage.predictionName == lcDocumentLanguage } ?: false
  }

  /**
   * Returns the snippet's language only when converting it into the document's language is
   * supported, and null otherwise.
   */
  private fun convertibleSnippetLanguageOrNull(currentDocument: DocumentEntity, snippet: String): String? {
    val currentLanguageFleet = currentDocument.getLanguageId()?.name ?: return null
    // The document language is mapped to its prediction name, falling back to the raw name when no
    // mapping exists.
    val currentDocumentLanguage = languageMappingFleetToJetEnry[currentLanguageFleet]?.predictionName ?: currentLanguageFleet

    val copyInfo = CopyInfoEntity.singleOrNull() ?: return null
    val model = AiCodeConversionModelEntity.singleOrNull() ?: return null
    // A paste counts as the last recorded copy only when the hashes match; any other text is
    // treated as coming from outside.
    val outsideFleet = copyInfo.copyInfo?.hash != snippet.hashCode()
    return if (copyInfo.copyInfo == null || outsideFleet) {
      val snippetLanguage = model.jetEnryModel.predict(snippet)
      snippetLanguage.takeIf { isConvertible(currentDocumentLanguage, it) }
    } else {
      // Pasting back into the same document the copy came from offers no conversion.
      if (currentDocument.eid == copyInfo.copyInfo!!.document.eid) return null

      // The copied document's mapped language is preferred, and the model's prediction is used
      // only when that language is unknown or unmapped.
      val aiLanguage = copyInfo.copyInfo!!.document.getLanguageId()?.name
        ?.let { languageMappingFleetToJetEnry[it]?.predictionName }
        ?: model.jetEnryModel.predict(snippet)

      aiLanguage.takeIf { isConvertible(currentDocumentLanguage, it) }
    }
  }
}

internal fun aiCodeConversionMoreButton(
  style: ButtonStyle,
  pluginScope: PluginScope,
  aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity,
  editor: EditorEntity,
  selectionToRewrite: TextRange,
  reporter: AiReports.AiCodeConversion,
  session: UID,
  fromLanguage: String,
  toLanguage: String
): (ElnoviaContext) -> Unit = {
  val position = PopupPosition(place = PopupPlace.Bottom, offset = DpOffset(0.dp, 3.dp), direction = PopupDirection.LeftToRight)
  it.iconPopupButton(IconKeys.moreHorizontal, popupPosition = position, style = style) {
    Menu(
      listOf(
        MenuItem.Action("Ask AI...", onClick = {
          pluginScope.changeAsync {
            // The interline may already be gone, so it is deleted only if it still exists.
            if (aiCodeConversionInterlineEntity.exists()) {
              delete(aiCodeConversionInterlineEntity)
            }

            // Replace the conversion interline with a prompt placed at the end of the selection
            togglePromptInterline(pluginScope, editor, selectionToRewrite, overrideTargetOffset = selectionToRewrite.end)
          }
        }),
        MenuItem.Action("Disable Code Conversion", onClick = { actionContext ->
          pluginScope.saga {
            // This switches off the setting that the after-paste action checks, so later pastes
            // stop offering conversion.
            changeLocal(isAiCodeConversionEnabled, false)
            reporter.logDisable(session, fromLanguage, toLanguage)
            pluginScope.changeAsync {
              if (aiCodeConversionInterlineEntity.exists()) {
                delete(aiCodeConversionInterlineEntity)
              }
            }
          }
        })
      )
    )
  }
}

/**
 * Builds a handler that logs the decline and then removes the conversion interline if it still
 * exists.
 */
internal fun aiCodeConversionDeclineHandler(
  reporter: AiReports.AiCodeConversion,
  session: UID,
  fromLanguage: String,
  toLanguage: String,
  pluginScope: PluginScope,
  aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity,
): (HandlerScope) -> Unit = {
  reporter.logDecline(session, fromLanguage, toLanguage)
  pluginScope.changeAsync {
    if (aiCodeConversionInterlineEntity.exists()) {
      delete(aiCodeConversionInterlineEntity)
    }
  }
}
