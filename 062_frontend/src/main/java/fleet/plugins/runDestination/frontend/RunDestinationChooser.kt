/*
 * Adds a run-destination picker to the run UI for one task type and shows it next to each run
 * configuration. The selected destinations and the available destinations are both read from the
 * run configuration entity on every composition. A null available list keeps the picker hidden. An
 * empty list shows a pill button that offers to install destinations. A non-empty list shows a
 * dropdown, and picking from it writes the new selection back through a saga.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import fleet.common.run.api.RunConfigEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.pillButtonStyle
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.api.goToRunUiExtension
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.protocol.run.TaskType
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.Dropdown
import elnovia.ui.core.testData

/**
 * A null installDestinationText turns off the install action on the empty-list button, which then
 * only shows the no-devices label.
 */
fun ContributionScope.runDestinationChooser(taskType: TaskType, installDestinationText: (() -> String)?) {
  goToRunUiExtension(taskType) {
    runDestinationChooser(it, installDestinationText)
  }
}

@Composable
private fun ElnoviaContext.runDestinationChooser(runConfigEntity: RunConfigEntity,
                                               installDestinationText: (() -> String)?) {
  val pluginScope = LocalPluginScope.current
  // A null result from the lookup becomes NotSelected, so later code never has to handle a null
  // selection.
  val selectedDestinations = runConfigEntity.findRunConfigDestinations()?.let { SelectedRunDestination.Selected(it) }
                             ?: SelectedRunDestination.NotSelected
  val availableDestinations = runConfigEntity.findAvailableRunConfigDestinations()

  Spacer(modifier = Modifier.width(8.dp))

  // A null available list means there is nothing to show yet, so the chooser stays hidden.
  val fetchedDestinations = availableDestinations != null
  // When destinations are available, the chooser is only shown once a selection exists
  val selectedDestinationWhenFetched =
    availableDestinations.orEmpty().isEmpty() || selectedDestinations is SelectedRunDestination.Selected

  AnimatedVisibility(
    visible = fetchedDestinations && selectedDestinationWhenFetched,
    modifier = Modifier.nonFocusable(),
    enter = fadeIn(),
    exit = fadeOut(),
  ) {
    // Visibility already needs a non-null list, but the content lambda still re-checks it to get a
    // non-null value it can use.
    val found = availableDestinations ?: return@AnimatedVisibility
    if (found.isEmpty()) {
      // Hover state drives a crossfade: the "No devices available" label fades out as the install
      // text fades in. Because hovering is disabled when there is no install text, the first label
      // stays fully visible in that case.
      val interactionSource = remember { MutableInteractionSource() }
      Button(
        onClick = { pluginScope.installDestinations(runConfigEntity) },
        enabled = installDestinationText != null,
        style = pillButtonStyle(),
        modifier = Modifier.hoverable(interactionSource, enabled = installDestinationText != null)
      ) {
        Box(contentAlignment = Alignment.Center) {
          val isHovered by interactionSource.noriaCollectIsHoveredAsState(this)
          val hoveredAlpha by animateFloatAsState(if (isHovered) 1f else 0f)
          // Holds the install text's layout position so tests can find it through testData.
          val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }

          UiText("No devices available", color = it.foreground, modifier = Modifier.alpha(1f - hoveredAlpha))

          if (installDestinationText != null) {
            UiText(installDestinationText(),
                   color = it.foreground,
                   modifier = Modifier.onGloballyPositioned { coordinates.value = it }
                     .testData(RunDestinationChooserTestKeys.InstallDestinationTextCoordinates, coordinates)
                     .alpha(hoveredAlpha)
            )
          }
        }
      }
    }
    else {
      // With no current selection there is no dropdown to draw. Visibility normally rules this
      // out, because a non-empty list needs a selection.
      val selectedItem = selectedDestinations.toListItem() ?: return@AnimatedVisibility
      val items = remember(found, selectedItem) {
        buildList {
          // The Multiple entry is listed only while a multi-destination selection exists. For
          // example, selecting 3 of the available a, b, c, d gives the items Multiple(3), a, b, c,
          // d.
          if (selectedItem is RunDestinationListItem.Multiple) add(selectedItem)
          found.forEach {
            add(RunDestinationListItem.Single(it))
          }
        }
      }

      Dropdown(items = items,
               selectedItem = selectedItem,
               presentation = { it.presentation },
               style = pillButtonStyle(),
               onSelect = { selected ->
                 pluginScope.saga(runConfigEntity) {
                   when (selected) {
                     is RunDestinationListItem.Multiple -> runConfigEntity.selectDestination(selected.destinations)
                     is RunDestinationListItem.Single -> runConfigEntity.selectDestination(selected.destination)
                   }
                 }
               })
    }
  }
}

/**
 * Exactly one destination maps to Single. Any other size, including zero, maps to Multiple, so a
 * 2-element selection becomes Multiple.
 */
private fun SelectedRunDestination.toListItem() =
  when (this) {
    is SelectedRunDestination.Selected -> if (this.destinations.size == 1) RunDestinationListItem.Single(this.destinations.first()) else RunDestinationListItem.Multiple(this.destinations)
    SelectedRunDestination.NotSelected -> null
  }

/**
 * A Multiple entry's label shows its count, such as "Multiple Devices (3)". A Single entry uses
 * the destination's name.
 */
private val RunDestinationListItem.presentation: String
  get() =
    when (this) {
      is RunDestinationListItem.Multiple -> "Multiple Devices (${destinations.size})"
      is RunDestinationListItem.Single -> destination.name
    }
