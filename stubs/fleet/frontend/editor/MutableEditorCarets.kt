// Stand-in for the host's editor: the carets of an editor while it is being edited.
package fleet.frontend.editor

import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.TransientEditor

/** The carets of the edited editor; an editor that keeps none has no carets. */
val MutableEditor.multiCaret: MultiCaret
  get() = (this as? TransientEditor)?.multiCaret ?: MultiCaret(emptyList())
