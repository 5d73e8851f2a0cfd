// Stand-in for the host UI toolkit's editor: what sees a copy from an editor first, and what it does once the copy is done.
package elnovia.model.components.editor

import andel.editor.MutableEditor

interface EditorCopyProcessor {
  fun MutableEditor.beforeCopy(inputs: List<String>): AfterCopy

  fun interface AfterCopy {
    fun afterCopy()

    companion object {
      val noop: AfterCopy = AfterCopy { }
    }
  }
}
