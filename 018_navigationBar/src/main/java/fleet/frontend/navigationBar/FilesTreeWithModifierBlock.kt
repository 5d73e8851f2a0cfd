/*
 * Popup body that builds a files tree model rooted at the entry's parent directory, using the
 * entry, the current editor and the focus callback, then shows it as a navigation-bar tree view
 * with auto focus.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.foundation.autoFocus
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.ui.editor.EditorStatusBarData
import kotlin.jvm.internal.Lambda
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

internal class FilesTreeWithModifierBlock(private val entry: FSEntry?, private val editorStatus: State<EditorStatusBarData>, private val requestEditorFocus: (ClosureContext) -> Unit) : Function1<ElnoviaContext, Unit>, Lambda<Unit>(1) {

  override fun invoke(context: ElnoviaContext): Unit = run {
    // A null entry gives a null parent, so nothing is rendered.
    val parent = entry?.parent
    val editor = editorStatus.value.editor
    // The tree is only shown when both the parent directory and the editor are known
    if (parent != null && editor != null) {
      // Each call sits in its own enter/exit scope pair; keep the pairs balanced when adding or
      // moving calls.
      RTenterScope(context, 20)
      val model = context.filesTreeModel(parent, entry, editor, requestEditorFocus)
      RTexitScope(context)
      RTenterScope(context, 21)
      context.navigationBarTreeView(model, Modifier.autoFocus())
      RTexitScope(context)
    }
  }
}
