/*
 * Registers health-check detail renderers for two backend services: a backend plugins view and an
 * indexing status view. The plugins view keeps an editor text and a plugin list in durable state,
 * and a background effect passes both to loadBackendPlugins. For each plugin in that list, the
 * view shows the loaded frontend plugins whose metadata references it. The indexing view turns the
 * provider's project roots that are ready for requests into string rows and hands them to a table
 * with BackendIndexingStatusTableLambda as its cell renderer.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.api.isReadyForRequests
import fleet.bundles.PluginName
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.foundation.flowCell
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.frontend.ui.editor.toEditorSettingsKey
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginId
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginReference
import fleet.plugins.smartMode.backendPluginDescriptor.BackendRequirements
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.state

/**
 * A shared decoder that skips JSON fields the target class does not declare, so extra keys do not
 * make decoding fail.
 */
internal val json: Json = run {
  Json(builderAction = {
    ignoreUnknownKeys = true
  })
}

public fun ContributionScope.backendServiceDetails() {
  serviceDetailsRenderer(BackendPluginsApi) { service, _, healthCheckTab ->
    backendPluginsServiceView(service, healthCheckTab)
  }

  serviceDetailsRenderer(BackendIndexingStatusApi) { service, _, _ ->
    backendIndexingStatusServiceView(service)
  }
}

@Composable
private fun ElnoviaContext.backendPluginsServiceView(pluginsService: Service<BackendPluginsApi>, healthCheckTab: HealthCheckTabEntity) {
  // The key joins a fixed prefix with the provider id, so each provider shown on the same tab gets
  // its own editor state. The placeholder text shows until something writes a new state into the
  // cell.
  val editorState: StateCell<SimpleEditorState> = durableState(healthCheckTab, "backendPluginsServiceView#" + pluginsService.provider.providerId) {
    simpleEditor(Text.fromString("Fetching Backend Plugins..."))
  }
  val listState: StateCell<List<BackendPluginInfo>> = durableState(healthCheckTab, "backendPluginsList#${pluginsService.provider.providerId}") { emptyList() }
  // The value is read as the background effect's key, so changing it would relaunch the loading.
  val tick = state { false }

  Column {
    simpleScrollableEditorView(editorState, defaultSimpleEditorViewSettings())

    for (plugin in listState.read()) {
      // This runs for every plugin on each recomposition that reads the list. It queries all
      // loaded plugins each time.
      val dependentPlugins = findDependentPlugins(plugin.kind, plugin.dependentPlugins)
      if (dependentPlugins.isNotEmpty()) {
        simpleEditorView(dependentPlugins.joinToString("\n") { it.name })
      }
    }
  }

  LaunchedBackgroundEffect(tick.read()) {
    // The load runs inside withEntities for both the provider and the tab, and it gets both state
    // cells so it can update the text and the list.
    withEntities(pluginsService.provider, healthCheckTab) {
      loadBackendPlugins(editorState, listState, pluginsService)
    }
  }
}

@Composable
internal fun ElnoviaContext.simpleEditorView(text: String) {
  val editorState = state { simpleEditor(Text.fromString(text)) }
  // This adds a line-numbers-off setting to the default view settings, for short read-only name
  // lists.
  simpleScrollableEditorView(editorState, defaultSimpleEditorViewSettings() + OpenMap {
    set(EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), RenderLineNumbers.Off)
  })
}

// Loaded plugins whose backend requirements reference any of the given backend plugins from the marketplace.
private fun findDependentPlugins(backendKind: BackendKind, pluginDependencies: List<BackendPluginId>): List<PluginName> {
  // This local decoder shadows the file-level json and uses the same setting.
  val json = Json { ignoreUnknownKeys = true }
  // A plugin is dropped if it has an error, if it lacks the meta key, if its value fails to
  // decode, or if its references are null. Worked example: for a kind named K the key is
  // "K-plugins". If its Marketplace references are [a] and pluginDependencies is [a, b], the
  // plugin is kept. Non-Marketplace references are ignored.
  return LoadedPluginEntity.all().filter { it.error == null }.filter { loadedPluginEntity: LoadedPluginEntity ->
    val metaValue = loadedPluginEntity.plugin.meta["${backendKind.name}-plugins"] ?: return@filter false

    val requirements = runCatching<BackendRequirements> {
      json.decodeFromString(metaValue)
    }.getOrNull() ?: return@filter false

    return@filter requirements
      .pluginReferences
      ?.filterIsInstance<BackendPluginReference.Marketplace>()
      ?.map { it.id }
      ?.any { it in pluginDependencies } ?: false
  }.map { loadedPluginEntity ->
    loadedPluginEntity.pluginName
  }
}

@Composable
private fun ElnoviaContext.backendIndexingStatusServiceView(service: Service<BackendIndexingStatusApi>) {
  // The row is capped at 400 dp wide.
  Row(modifier = Modifier.widthIn(max = 400.dp), content = {
    val stateCell = flowCell { backendIndexingStatus(service) }

    val roots = SharedProjectRootStatusEntity.providerAttr.entities(service.provider).filter { it.status.isReadyForRequests() }.map { it.root }
    val tableModelCell = rememberCell {
      // Each ready root becomes one table row, as its string form.
      roots.map { root -> root.toString() }
    }

    val pluginScope = LocalPluginScope.current
    CellConsumer(tableModelCell) { rows ->
      table(rows, BackendIndexingStatusTableLambda)
    }
  })
  // This adds 20 dp of vertical space after the row.
  Spacer(modifier = Modifier.height(20.dp))
}
