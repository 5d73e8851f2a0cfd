// Stand-in for the host's frontend editor: a widget the editor shows when a build project changed and is not yet imported.
package fleet.frontend.editor

import elnovia.ElnoviaContext
import fleet.common.document.EditorEntity

interface AutoImportWidget {
  fun ElnoviaContext.autoImportWidget(editor: EditorEntity)
}
