/*
 * Builds the body of a health-check column: a tick row on top, then either an editor view or a
 * list of backend plugins. The plugin list cell is read on each invocation and decides which is
 * shown. While it is empty, the shared editor state is displayed instead. Once it holds plugins,
 * each one becomes a list cell, and a main/detail view pairs the list with a row backed by the
 * plugins service and the health-check tab. The editor and list cells hold the same value types
 * that this package's replace-style functions take and return.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.common.topology.Service
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import elnovia.StateCell
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.list.listModel

/**
 * Carries every cell and the service the column needs, so one instance fully describes the
 * content; as a data class, instances with equal fields compare equal.
 */
internal data class PluginsColumnContent(
  private val tick: StateCell<Int>,
  private val listState: StateCell<List<BackendPluginInfo>>,
  private val editorState: StateCell<SimpleEditorState>,
  private val pluginsService: Service<BackendPluginsApi>,
  private val healthCheckTab: HealthCheckTabEntity,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      Row { TickRowContent(tick) }
      Spacer(Modifier.height(4.dp))

      // List items and base-editor are switched here
      val plugins = listState.read()
      // An empty list covers both "not loaded yet" and "cleared" (for example after the empty-list
      // function runs), and in either case the editor is shown rather than an empty list view.
      if (plugins.isEmpty()) {
        editorView(editorState)
      }
      else {
        // Spacing is computed once here and passed into the list options, so every row gets the
        // same gap.
        val spacing = defaultListItemSpacing()

        // Each row shows a 12 dp running or stopped icon chosen by the plugin's enabled flag, then
        // the plugin id with the list matcher's hits highlighted in the row's text color, trimmed
        // in the middle when it is too long.
        val listModel = listModel(
          plugins,
          options = ListViewOptions(
            hasDividers = true,
            listItemSpacing = spacing
          ),
          leading = PluginListLeading,
          listItem = { item, opts ->
            defaultListCell(
              opts,
              PluginCellColors,
              content = { colors ->
                val icon = if (item.enabled) IconKeys.Plugins.Docker.running else IconKeys.Plugins.Docker.stopped
                Icon(icon, DpSize(12.dp, 12.dp))
                Spacer(Modifier.width(4.dp))
                UiText(
                  buildStringWithMatcher(item.id.id, opts.matcher, color = colors.text),
                  style = TextStyleKeys.default,
                  trim = Trim.Middle
                )
              }
            )
          },
        )

        // Clip comes before background so the fill follows the 6dp corners; the detail pane
        // shows the plugin under the cursor.
        MainDetail(
          listModel = listModel,
          modifier = Modifier.clip(shape = RoundedCornerShape(6.dp)).heightIn(max = 500.dp).background(getTheme().get(ThemeKeys.backgroundPrimary)),
          mainDetail = BackendPluginRow(pluginsService, healthCheckTab = healthCheckTab),
        )
      }
    }
  }
}
