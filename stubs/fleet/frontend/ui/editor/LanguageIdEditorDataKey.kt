// Stand-in for the host's editor UI: the language of the document an editor view shows, kept in the editor data's meta.
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorData
import fleet.api.workspace.document.LanguageId
import fleet.util.openmap.Key

object LanguageIdEditorDataKey : Key<LanguageId, EditorData>
