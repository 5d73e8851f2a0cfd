/*
 * Distinguishes a list entry for one run destination from an entry grouping several destinations.
 */
package fleet.plugins.runDestination.frontend

import fleet.plugins.runDestination.protocol.RunDestination

internal sealed interface RunDestinationListItem {
  data class Single(val destination: RunDestination) : RunDestinationListItem
  data class Multiple(val destinations: List<RunDestination>) : RunDestinationListItem
}
