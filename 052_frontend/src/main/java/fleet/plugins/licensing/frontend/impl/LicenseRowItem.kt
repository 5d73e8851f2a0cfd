package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope

internal class LicenseRowItem(
  private val id: Int,
  private val entity: PluginLicenseManagerEntity,
  private val context: ElnoviaContext
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // Key the renderer's state by the manager's position in the list
    rowScope.elnoviaState?.enterScope("plugin-license-manager-$id")
    // Renderer state lands under the key entered above; with no elnoviaState, both scope calls are
    // skipped.
    entity.renderer(context)
    rowScope.elnoviaState?.exitScope()
  }
}
