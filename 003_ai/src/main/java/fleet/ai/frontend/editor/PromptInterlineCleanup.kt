package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope

internal class PromptInterlineCleanup(
  private val entitiesToCleanup: Set<AiCodeGenerationEntity>,
  private val preserveReviewInterline: Boolean,
  private val pluginScope: PluginScope
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // Entities deleted since the set was built are skipped.
    entitiesToCleanup.filter { it.exists() }.forEach {
      // The flag applies to every entity in the set alike.
      if (preserveReviewInterline) {
        // Keep the interline and ask for a review of the generated changes
        changeAsync.finishGenerationAndRequestReview(pluginScope, it)
      }
      else {
        // Nothing to preserve: decline the changes and remove the entity
        changeAsync.declineChanges(it)
        // Changes are declined first, while the entity still exists.
        changeAsync.delete(it)
      }
    }
  }
}
