// Stand-in for the host UI toolkit's editor (elnovia.model.components.editor): the model of an editor component.
package elnovia.model.components.editor

import andel.editor.MutableEditor

class EditorModel(val editor: MutableEditor)
