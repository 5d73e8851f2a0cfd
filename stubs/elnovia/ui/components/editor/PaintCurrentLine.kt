// Stand-in for the host UI toolkit's editor component: whether an editor paints the caret's line, kept in the editor data's meta.
package elnovia.ui.components.editor

import fleet.util.openmap.Key

object PaintCurrentLine : Key<Boolean, EditorData>
