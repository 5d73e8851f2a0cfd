// Stand-in for the host UI toolkit's editor component: whether an editor hides its carets, kept in the editor data's meta.
package elnovia.ui.components.editor

import fleet.util.openmap.Key

object HiddenCaretsKey : Key<Boolean, EditorData>
