/*
 * Records which text was last copied and from which document, for single-caret copies only. Before
 * the copy it returns a callback that runs afterwards and writes the copied text's hash and the
 * source document into the one existing CopyInfoEntity.
 */
package fleet.ai.frontend.editor

import andel.editor.MutableEditor
import andel.editor.carets
import fleet.frontend.editor.DbMutableEditor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.components.editor.EditorCopyProcessor

internal class AiCodeCopyProcessor(private val pluginScope: PluginScope) : EditorCopyProcessor {
  override fun MutableEditor.beforeCopy(inputs: List<String>): EditorCopyProcessor.AfterCopy {
    // Copy info is only recorded for a single caret
    if (carets.size > 1) return EditorCopyProcessor.AfterCopy.noop
    // Only database-backed editors that have a document are recorded; any other editor, or one
    // without a document, gets the no-op result.
    val editor = this as? DbMutableEditor ?: return EditorCopyProcessor.AfterCopy.noop
    val document = editor.document
    return if (document == null) {
      EditorCopyProcessor.AfterCopy.noop
    }
    else {
      EditorCopyProcessor.AfterCopy {
        // Nothing is written unless exactly one CopyInfoEntity exists. The hash covers the copied
        // parts joined by newlines, so inputs ["a", "b"] store "a\nb".hashCode().
        val copyInfoEntity = CopyInfoEntity.singleOrNull() ?: return@AfterCopy
        pluginScope.saga(copyInfoEntity) {
          change {
            copyInfoEntity[CopyInfoEntity.CopyInfoAttr] = CopyInfo(
              inputs.joinToString("\n").hashCode(),
              document.dbDocument
            )
          }
        }
      }
    }
  }
}
