/*
 * Builds the top level of the health-check tree, with one expandable item per
 * TopologyEndpointEntity. Each item's children are provider items built by providerTreeItem, and
 * its label switches to the tertiary text color when the endpoint is not available. The finished
 * list is sorted by presentable name.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.available
import fleet.common.topology.connectedDirectly
import fleet.common.topology.providers
import fleet.compose.theme.components.Icon
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

/**
 * The stored context is the receiver for the entity query and theme lookups, and it is also handed
 * to providerTreeItem for the children.
 */
internal class EndpointsTreeItems(
  private val endpointsTreeItemContext: ElnoviaContext,
) : (ClosureContext) -> List<TreeItem<Any>> {
  override fun invoke(closureContext: ClosureContext): List<TreeItem<Any>> {
    return with(endpointsTreeItemContext) {
      // Sorting runs after mapping, on textToMatch, which equals presentableName, so endpoints
      // named "b" and "a" come out as "a", "b".
      TopologyEndpointEntity.all().map { endpoint ->
        TreeItem(
          id = endpoint,
          value = endpoint,
          expandable = true,
          children = { endpoint.providers.map { endpointsTreeItemContext.providerTreeItem(it) } },
          textToMatch = endpoint.presentableName,
          content = healthCheckTreeItemContent(
            label = endpoint.presentableName,
            color = if (endpoint.available) theme[ThemeKeys.textPrimary] else theme[ThemeKeys.textTertiary]
          ) {
            // Endpoints reached through another node get a connection icon
            if (!endpoint.connectedDirectly) {
              // A 4 dp gap separates the label from the connection icon.
              Spacer(Modifier.width(4.dp))
              Icon(IconKeys.connection)
            }
          }
        )
      }.sortedBy { item -> item.textToMatch }
    }
  }

}
