package fleet.ai.frontend.editor

import andel.editor.MutableEditor
import andel.editor.getCarets
import andel.editor.getPrimaryCaret
import andel.text.TextRange
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.DocumentEntity
import fleet.common.document.getLanguageId
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.settings.queryFrontendSettings
import elnovia.model.components.editor.EditorPasteProcessor
import java.util.Locale

object AiCodeConversion : EditorPasteProcessor {

  override fun MutableEditor.beforePaste(inputs: List<String>): EditorPasteProcessor.AfterPaste {
    // Conversion works on one pasted range, so pastes with several carets are left alone.
    if (getCarets().size > 1) {
      return EditorPasteProcessor.AfterPaste.noop
    }

    // Runs on the editor after the text was inserted; the caret is then at the end of the pasted snippet.
    return EditorPasteProcessor.AfterPaste {
      val isEnabled = queryFrontendSettings(isAiCodeConversionEnabled)
      if (!aiIsLoggedIn() || !isEnabled) {
        return@AfterPaste
      }

      // The pasted range is measured back from this end offset.
      val caretAfterPaste = getPrimaryCaret().offset
      val editorToHandle = (this as? DbMutableEditor) ?: return@AfterPaste

      val snippet = inputs.joinToString(separator = "")

      if (!looksLikeCode(snippet)) {
        return@AfterPaste
      }

      val currentDocument = editorToHandle.dbEditor.document
      val currentLanguage = currentDocument.getLanguageId()?.name ?: return@AfterPaste
      val snippetLanguage = convertibleSnippetLanguageOrNull(currentDocument, snippet) ?: return@AfterPaste
      // Example: caret at 120 after a 20-character paste gives range 100..120; clamped so the
      // start never goes negative.
      val snippetStart = (caretAfterPaste - snippet.length).coerceAtLeast(0)
      val snippetRange = TextRange(snippetStart, caretAfterPaste)
      showConvert(
        editorToHandle.changeScope,
        editorToHandle.dbEditor,
        snippetRange,
        snippetLanguage,
        currentLanguage,
      )
    }
  }

  private fun isConvertible(documentLanguage: String, snippetLanguage: String): Boolean {
    val lcDocumentLanguage = documentLanguage.lowercase(Locale.ROOT)
    val lcSnippetLanguage = snippetLanguage.lowercase(Locale.ROOT)

    // The same language, ignoring case, is never offered for conversion.
    if (lcDocumentLanguage == lcSnippetLanguage) {
      return false
    }

    // Only the first pair whose source matches the snippet counts; an unknown source language
    // yields false.
    val convertedTo = supportedLanguagePairs
      .entries
      .firstOrNull { (aiConversionLanguage, _) ->
        aiConversionLanguage.predictionName == lcSnippetLanguage
      }
      ?.value

    return convertedTo?.any { modelLanguage -> modelLanguage.predictionName == lcDocumentLanguage } ?: false
  }

  private fun convertibleSnippetLanguageOrNull(currentDocument: DocumentEntity, snippet: String): String? {
    val currentLanguageFleet = currentDocument.getLanguageId()?.name ?: return null
    val currentDocumentLanguage = languageMappingFleetToJetEnry[currentLanguageFleet]?.predictionName ?: currentLanguageFleet

    val copyInfo = CopyInfoEntity.singleOrNull() ?: return null
    val model = AiCodeConversionModelEntity.singleOrNull() ?: return null
    // A hash mismatch means the pasted text is not the last copy recorded here, so its language is
    // predicted from the content.
    val outsideFleet = copyInfo.copyInfo?.hash != snippet.hashCode()
    return if (copyInfo.copyInfo == null || outsideFleet) {
      val snippetLanguage = model.jetEnryModel.predict(snippet)
      snippetLanguage.takeIf { isConvertible(currentDocumentLanguage, it) }
    } else {
      // Pasting back into the document it was copied from offers nothing.
      if (currentDocument.eid == copyInfo.copyInfo!!.document.eid) return null

      val aiLanguage = copyInfo.copyInfo!!.document.getLanguageId()?.name
        ?.let { languageMappingFleetToJetEnry[it]?.predictionName }
        ?: model.jetEnryModel.predict(snippet)

      aiLanguage.takeIf { isConvertible(currentDocumentLanguage, it) }
    }
  }
}
