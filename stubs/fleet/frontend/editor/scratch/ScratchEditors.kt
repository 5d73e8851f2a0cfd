// Stand-in for the host's editor: opens a new scratch (a document of no file) holding a text, in an editor.
package fleet.frontend.editor.scratch

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.common.document.createScratch
import fleet.common.document.location
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.change

/** Makes the scratch and opens it as [opts] say; gives its document. */
suspend fun openScratchEditor(text: String, opts: ShowOpts, mediaType: MediaType?, languageId: LanguageId?): DocumentEntity {
  val scratch = change { createScratch(text, "scratch", mediaType, languageId) }
  navigate(scratch.document.location(), opts)
  return scratch.document
}
