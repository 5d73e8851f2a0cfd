/*
 * Renders the detail view for one backend plugin: its serialized info as text, then a bordered,
 * scrollable "Dependencies:" section. The section starts empty. A background effect fills it by
 * asking the plugins service, for the health-check tab's project, for the plugin's backend reverse
 * dependencies and its dependent Fleet plugins. Each list has its own state holder that the effect
 * writes and the section reads, so a subsection appears only once its list is non-empty.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import elnovia.ElnoviaContext
import elnovia.state

class BackendPluginRow(
  private val pluginsService: Service<BackendPluginsApi>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ElnoviaContext, BackendPluginInfo, Any?) -> Unit {
  override fun invoke(mainDetail: ElnoviaContext, plugin: BackendPluginInfo, unused: Any?) {
    // The whole BackendPluginInfo record is encoded with its own serializer, so every serialized
    // field is shown, not just the id.
    val pluginDescription = json.encodeToString(BackendPluginInfo.serializer(), plugin)

    mainDetail.Column {
      simpleEditorView(pluginDescription)

      // Both lists start empty, so nothing below the header is drawn until the background load
      // writes results.
      val backendDependenciesListState = state { emptyList<BackendPluginDependency>() }
      val dependentFleetPluginsListState = state { emptyList<PluginName>() }

      // Loads the backend reverse dependencies and the dependent Fleet plugins of the selected plugin.
      LaunchedBackgroundEffect {
        with(pluginsService) {
          // The two queries run one after the other in a single block, and the dependent-plugins
          // list is updated only after the backend dependencies are stored.
          pluginsService.complete {
            backendDependenciesListState.update { getBackendPluginDependenciesRx(healthCheckTab.project, plugin.id).result }
            dependentFleetPluginsListState.update { getDependentPluginsRx(healthCheckTab.project, plugin.id).result }
          }
        }
      }

      UiText(text = "Dependencies:",
             modifier = Modifier.padding(start = 10.dp)
                             ,
             style = TextStyleKeys.header3SemiBold)

      val outerScrollState = rememberScrollState()

      Column(modifier = Modifier.padding(start = 10.dp, top = 4.dp)
                .border(Thickness.regular, theme[ThemeKeys.border])
                .verticalScroll(state = outerScrollState)
                ) {
        val dependentFleetPlugins = dependentFleetPluginsListState.read()
        // An empty list, whether not yet loaded or genuinely empty, hides both the subheader and
        // the text view.
        if (dependentFleetPlugins.isNotEmpty()) {
          UiText(text = "Loaded dependent Fleet plugins:",
                 modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                 style = TextStyleKeys.header3)
          // Names are joined with ",\n", so plugins a and b show as "a," and "b" on separate
          // lines.
          simpleEditorView(text = dependentFleetPlugins.joinToString(",\n") { it.name })
        }

        val pluginDependencies = backendDependenciesListState.read()
        if (pluginDependencies.isNotEmpty()) {
          UiText(text = "Backend reverse dependencies:",
                 modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                 style = TextStyleKeys.header3)
          simpleEditorView(text = pluginDependencies.joinToString(",\n") { describe(plugin = it) })
          Spacer(Modifier.height(2.dp))
        }
      }
    }
  }

  /**
   * Formats one dependency as its raw id, and appends a marker when it is disabled: a disabled "x"
   * becomes "x    (disabled)".
   */
  private fun describe(plugin: BackendPluginDependency): String {
    return buildString {
      append(plugin.id.id)
      if (!plugin.enabled) append("    (disabled)")
    }
  }
}
