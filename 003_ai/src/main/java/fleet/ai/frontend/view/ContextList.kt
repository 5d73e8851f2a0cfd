package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityType
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.internal.ContextEntryFactoryEntity
import fleet.ai.frontend.api.internal.ContextEntryViewLocationFactoryEntity
import fleet.frontend.LocalPluginScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

/**
 * The context entries as a list, each drawn as the renderer contributed for its entity type makes it;
 * an entry whose type has no renderer is left out. Selecting an entry opens its location, where its
 * type has a navigator.
 */
@Composable
internal fun ElnoviaContext.ContextList(entries: List<AiContextEntryEntity>) {
  val pluginScope = LocalPluginScope.current
  val contextEntries = entries.mapNotNull { entryEntity ->
    entity(ContextEntryFactoryEntity.EntityTypeAttr, entryEntity.entityType)?.factory?.invoke(entryEntity)?.let { it to entryEntity }
  }.toMap()
  val model = listModel(contextEntries.keys.toList()) { entry, opts ->
    defaultListCell(opts, { contextCellColors(it) }, content = ContextListCellContent(entry, contextEntries, pluginScope, opts))
  }
  listView(model.copy(onSelect = { selected ->
    val entryEntity = selected.firstOrNull()?.let { contextEntries[it] }
    val location = entryEntity?.let { entity(ContextEntryViewLocationFactoryEntity.EntityTypeAttr, it.entityType)?.factory?.invoke(it) }
    if (location != null) pluginScope.launch { navigateToContextLocation(location) }
  }))
}
