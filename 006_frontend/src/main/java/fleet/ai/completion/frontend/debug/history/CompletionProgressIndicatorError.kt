/*
 * Singleton function object that draws the outlined error icon in whatever context invokes it.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

private object CompletionProgressIndicatorError : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext): Unit = with(context) {
    Icon(IconKeys.errorOutlineWhite)
  }
}
