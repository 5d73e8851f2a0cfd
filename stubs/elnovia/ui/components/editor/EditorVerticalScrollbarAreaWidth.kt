// Stand-in for the host UI toolkit's editor view: how wide, in pixels, the area of an editor's vertical scroll bar is;
// kept in the editor's meta.
package elnovia.ui.components.editor

import andel.editor.Editor
import fleet.util.openmap.Key

object EditorVerticalScrollbarAreaWidth : Key<Float, Editor>
