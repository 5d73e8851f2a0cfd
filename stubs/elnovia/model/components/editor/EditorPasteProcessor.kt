// Stand-in for the host UI toolkit's editor: what sees a paste into an editor first, and what it does once the paste is done.
package elnovia.model.components.editor

import andel.editor.MutableEditor

interface EditorPasteProcessor {
  fun MutableEditor.beforePaste(inputs: List<String>): AfterPaste

  fun interface AfterPaste {
    fun afterPaste()

    companion object {
      val noop: AfterPaste = AfterPaste { }
    }
  }
}
