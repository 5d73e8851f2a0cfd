/*
 * Builds the floating diff toolbar from five elements: down, up, a separator, Accept, another
 * separator and Reject. The arrow buttons read the nullable fragment states and are disabled while
 * those states are null. On click they move the toolbar's editor to the start of the fragment's
 * paint range inside pluginScope.changeAsync. Accept and Reject find the diff pair at the
 * toolbar's text start and, when one exists, run a saga on the highlighter's patch. Each element
 * sits inside its own RTenterScope/RTexitScope pair on one context.
 */
package fleet.ai.frontend.patcher

import androidx.compose.runtime.State
import fleet.compose.theme.components.toolbar.Button
import fleet.compose.theme.components.toolbar.LargeToolbarScope
import fleet.compose.theme.components.toolbar.Separator
import fleet.diff.common.DiffFragment
import fleet.frontend.editor.navigate
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.events.HandlerScope

internal class AiApplierToolbarContent(
  private val pluginScope: PluginScope,
  private val toolbar: AiDiffFragmentToolbar,
  private val upFragment: State<DiffFragment?>,
  private val downFragment: State<DiffFragment?>,
) : (LargeToolbarScope) -> Unit {
  override fun invoke(floatingToolbar: LargeToolbarScope) {
    // The toolbar scope must also be a ElnoviaContext, or this cast throws ClassCastException.
    val context = floatingToolbar as ElnoviaContext
    // Each scope opened here is closed by RTexitScope before the next element starts, and each
    // element uses its own number.
    RTenterScope(context, 481)
    floatingToolbar.Button(
      icon = IconKeys.arrowDown,
      enabled = downFragment.value != null,
      onClick = RTclosure(arrayOf<Any?>(downFragment, pluginScope, toolbar), fun HandlerScope.() {
        // The state is read again at click time, so a fragment that was cleared after rendering
        // leads to no navigation.
        downFragment.value?.let { fragment ->
          pluginScope.changeAsync {
            toolbar.editor.navigate(this, fragment.paintRange.start)
          }
        }
      })
    )
    RTexitScope(context)
    RTenterScope(context, 482)
    floatingToolbar.Button(
      icon = IconKeys.arrowUp,
      enabled = upFragment.value != null,
      onClick = RTclosure(arrayOf<Any?>(upFragment, pluginScope, toolbar), fun HandlerScope.() {
        upFragment.value?.let { fragment ->
          pluginScope.changeAsync {
            toolbar.editor.navigate(this, fragment.paintRange.start)
          }
        }
      })
    )
    RTexitScope(context)
    RTenterScope(context, 483)
    floatingToolbar.Separator()
    RTexitScope(context)
    RTenterScope(context, 484)
    floatingToolbar.Button(
      text = "Accept",
      onClick = RTclosure(arrayOf<Any?>(toolbar, pluginScope), fun HandlerScope.() {
        // The patch and its document diff are read from the highlighter when the button is
        // clicked, not when the toolbar is built.
        val patchEntity = toolbar.highlighter.patch
        val documentDiff = toolbar.highlighter.documentDiff
        // This looks up the diff pair that covers the toolbar's start offset on the right side. If
        // documentDiff is null or nothing matches, the click does nothing.
        val diff = documentDiff?.queryByRightOffset(toolbar.textRange.start)
        if (diff != null) {
          (pluginScope as CoroutineScope).saga(patchEntity) {
            patchAcceptFragment(patchEntity, diff.first.editRange, diff.second.editRange)
          }
        }
      })
    )
    RTexitScope(context)
    RTenterScope(context, 485)
    floatingToolbar.Separator()
    RTexitScope(context)
    RTenterScope(context, 486)
    floatingToolbar.Button(
      text = "Reject",
      onClick = RTclosure(arrayOf<Any?>(toolbar, pluginScope), fun HandlerScope.() {
        val patchEntity = toolbar.highlighter.patch
        val documentDiff = toolbar.highlighter.documentDiff
        // This uses the same lookup as Accept, so both buttons act on the fragment at the
        // toolbar's position.
        val diff = documentDiff?.queryByRightOffset(toolbar.textRange.start)
        if (diff != null) {
          (pluginScope as CoroutineScope).saga(patchEntity) {
            patchRejectFragment(patchEntity, diff.second.editRange, diff.second.editRange)
          }
        }
      })
    )
    RTexitScope(context)
  }
}
