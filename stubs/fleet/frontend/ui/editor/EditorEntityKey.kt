// Stand-in for the host's editor UI: the editor entity an editor view shows, kept in the editor data's meta.
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorData
import fleet.common.document.EditorEntity
import fleet.util.openmap.Key

object EditorEntityKey : Key<EditorEntity, EditorData>
