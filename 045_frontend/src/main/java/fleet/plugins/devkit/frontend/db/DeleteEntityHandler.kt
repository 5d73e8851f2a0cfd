package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.entity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/** Deletes the entity [entityId], in a change launched in pluginScope; an entity that is gone already is left alone. */
internal class DeleteEntityHandler(private val pluginScope: PluginScope, private val entityId: Int) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.launch {
      change { entity(entityId)?.delete() }
    }
  }
}
