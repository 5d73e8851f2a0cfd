/*
 * Finds symbol attachments for a prefix in the document of the file view's first editor layout.
 */
package fleet.ai.frontend.attachments

import fleet.frontend.editor.editorLayouts
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.fileViewId

fun findMentionSymbols(prefixText: String, limit: Int) : List<AiAttachment> {
  // The last shown file view wins; the last focused one is the fallback.
  val anyLayout = lastShownView(fileViewId) ?: lastFocusedView(fileViewId)
  val editorLayout = anyLayout?.let(::editorLayouts)?.firstOrNull()
  // With no view or layout, a null document goes to findSymbolsAttachments.
  return findSymbolsAttachments(editorLayout?.document, prefixText, limit)
}
