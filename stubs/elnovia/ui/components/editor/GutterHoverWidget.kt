// Stand-in for the host UI toolkit's editor component: the widget an editor's gutter shows under the mouse, kept in the editor data's meta.
package elnovia.ui.components.editor

import fleet.util.openmap.Key

object GutterHoverWidget : Key<Any, EditorData>
