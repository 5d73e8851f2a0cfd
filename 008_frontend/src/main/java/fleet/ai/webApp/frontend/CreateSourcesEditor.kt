/*
 * Builds a local document named sources.html under the workspace root directory from page source
 * text, opens an editor on it and stores that editor on the preview entity. The language id and
 * media type are passed through to the document, and the location is marked createForcefully.
 */
package fleet.ai.webApp.frontend

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.resolveChild
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.navigation.createLocalDocument

internal class CreateSourcesEditor(
  private val text: String,
  private val root: SharedWorkspaceRootEntity,
  private val language: DetectedLanguage,
  private val mediaType: MediaType,
  private val entity: WebAppPreviewEntity,
  ) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope) {
    // This local Text shadows the constructor's string and is what the document is built from.
    val text = Text.fromString(text)
    val address = DocumentLocation(
      address = root.dirAddress.resolveChild("sources.html"),
      createForcefully = true
    )
    val document: DocumentEntity = change.createLocalDocument(
      text,
      language.languageId,
      mediaType,
      address
    )
    val editor: EditorEntity = change.createEditor(
      document,
      emptyList(),
    )
    // BrowserAttachTransaction later deletes this editor and clears the field when a browser is
    // attached.
    entity.sourcesEditor = editor
  }
}
