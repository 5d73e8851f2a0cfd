// Stand-in for the host UI toolkit's editor component: what is told of each new viewport of an editor, kept in the editor data's meta.
package elnovia.ui.components.editor

import fleet.util.openmap.Key

object EditorViewportObserverKey : Key<(EditorViewport) -> Unit, EditorData>
