/*
 * Provides a goto-panel command that resizes the current window from a typed "width height" query.
 * The companion factory reads the current window's size during composition. It then builds a
 * provider seeded with that size, so the query opens prefilled with the window's present
 * dimensions. On confirm, the query is parsed, and if it matches, the ResizeWindow trigger is
 * performed with the new size stored under NewSizeKey in the action context.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.layout.windowPosition
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.frontend.ui.layout.window.LocalWindowEntity
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.windowManagement.api.Size

internal class ResizeWindowGotoProvider(private val oldSize: Size) : GotoProviderWithTextDescription<String>() {
  /**
   * Because matchEntire is used, the pattern must cover the whole query: two digit runs separated
   * by exactly one space. So "800 600" matches, while "800x600", "-800 600" or "800  600" do not.
   */
  private val SIZE = Regex("(\\d+) (\\d+)")

  override val initialQuery: String
    get() = "${oldSize.width.toInt()} ${oldSize.height.toInt()}"

  override fun descriptionText(): String = "Enter new window size: [width] [height]"

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    val matchEntire = SIZE.matchEntire(query)
    return if (matchEntire != null) {
      // After a full match both groups are always present, so the !! cannot throw here.
      val width = matchEntire.groups[1]!!.value.toFloat()
      val height = matchEntire.groups[2]!!.value.toFloat()
      performAction(actionContext.put(NewSizeKey, Size(width, height)), CommonTrigger.ResizeWindow)
      Result.success("Resized")
    } else {
      // A malformed query still returns success, so the panel shows "Incorrect size" as an
      // ordinary message and the window is not resized.
      Result.success("Incorrect size")
    }
  }

  companion object : GotoProviderFactory<String> {
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("resize-window")
    override val name: String
      get() = "Resize Window"

    override val plaqueText: String
      get() = "New size"

    override val trigger: Trigger?
      get() = CommonTrigger.ShowResizeWindowDialog

    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val ElnoviaContext.placeholderText: String
      get() = "width height"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> {
      // createProvider is @Composable because it reads the window entity from the
      // LocalWindowEntity composition local.
      val windowSize = getCurrent(LocalWindowEntity).windowPosition.size
      return ResizeWindowGotoProvider(windowSize)
    }
  }
}
