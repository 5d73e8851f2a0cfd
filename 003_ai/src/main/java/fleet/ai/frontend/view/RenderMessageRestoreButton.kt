/*
 * Wraps MaybeRestoreButton for one chat message in a context lambda, so it can be passed as
 * content to another composable.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.ChatComponentEntity
import elnovia.ElnoviaContext

internal class RenderMessageRestoreButton(private val message: ChatComponentEntity) : (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(maybeDimmed: ElnoviaContext) {
    maybeDimmed.MaybeRestoreButton(message)
  }
}
