/*
 * Chooses and updates which run destinations are selected for a run config, posts an
 * installation-failure notification, and finds a config's project root. Preselection falls back in
 * a fixed order: earlier picks for this config, then earlier picks for its task type, then the
 * first offered destination. The overwrite path swaps the selection only for a strictly
 * higher-priority destination. Selection helpers are extensions on SharedChangeScope, so they must
 * run inside a shared change.
 */
package fleet.plugins.runDestination.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.findProjectDirectory
import fleet.common.run.api.guessLocation
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationPayloadEntity
import fleet.plugins.runDestination.common.api.clearSelectedDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.findTaskTypeDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination

private const val InstallationNotStartedTitle = "Couldn't install run destination"

/**
 * Opens its own change and shared block, so every call creates one new notification entity with
 * the fixed title.
 */
internal suspend fun createInstallationNotStartedNotification(description: String, type: SharedRunDestinationNotificationPayloadEntity.Type) {
  change {
    shared {
      SharedRunDestinationNotificationPayloadEntity.new {
        it[SharedRunDestinationNotificationPayloadEntity.titleAttr] = InstallationNotStartedTitle
        it[SharedRunDestinationNotificationPayloadEntity.descriptionAttr] = description
        it[SharedRunDestinationNotificationPayloadEntity.typeAttr] = type
      }
    }
  }
}

internal fun SharedChangeScope.preselectRunDestinations(runConfigEntity: RunConfigEntity, runDestinations: List<RunDestination>) {
  // toSet drops duplicates but keeps list order, so firstOrNull below still yields the first
  // offered destination.
  val runDestinationsSet = runDestinations.toSet()
  // 1st priority -- previously selected destinations for this run config
  val preselectedRunDestinations = findPreviousRunConfigDestinations(runConfigEntity, runDestinationsSet)
                                   // 2nd priority -- the first previously-selected destination for this task type
                                   ?: findFirstPreviousTaskTypeDestination(runConfigEntity, runDestinationsSet)
                                   // 3rd priority -- the first destination
                                   ?: runDestinationsSet.firstOrNull()?.let(::setOf)
  // Null only when no earlier pick survives and the offered list is empty; any stale selection is
  // then cleared.
  if (preselectedRunDestinations != null) {
    selectDestination(runConfigEntity, preselectedRunDestinations, false)
  }
  else {
    clearSelectedDestinations(runConfigEntity)
  }
}

/**
 * Keeps only earlier picks still offered, and turns an empty result into null so the chain falls
 * through; e.g. earlier {A, B} with offered [B, C] gives {B}.
 */
private fun findPreviousRunConfigDestinations(runConfigEntity: RunConfigEntity, runDestinationsSet: Set<RunDestination>): Set<RunDestination>? =
  findRunConfigDestinations(runConfigEntity)
    ?.filterTo(mutableSetOf()) { previousDestination -> runDestinationsSet.contains(previousDestination) }
    ?.takeUnless(MutableSet<RunDestination>::isEmpty)

/**
 * Takes the first task-type destination, in stored order, that is still offered, as a one-element
 * set.
 */
private fun findFirstPreviousTaskTypeDestination(runConfigEntity: RunConfigEntity, runDestinationsSet: Set<RunDestination>): Set<RunDestination>? =
  findTaskTypeDestinations(runConfigEntity.type)
    ?.firstOrNull(runDestinationsSet::contains)
    ?.let(::setOf)

/**
 * Returns without change when nothing is selected or no new destinations are given; e.g. selected
 * priority 2 and new priority 3 replaces it, while an equal 2 keeps it.
 */
internal fun SharedChangeScope.overwriteRunDestinationWithHighestPriority(
  runConfigEntity: RunConfigEntity,
  newDestinations: List<RunDestination>,
) {
  // maxByOrNull returns the first element with the highest priority, or null for an empty list.
  fun List<RunDestination>.maxPriority(): RunDestination? = maxByOrNull { it.priority }

  val currentlySelectedDestination = findRunConfigDestinations(runConfigEntity)?.maxPriority() ?: return
  val newDestination = newDestinations.maxPriority() ?: return
  if (newDestination.priority > currentlySelectedDestination.priority) {
    selectDestination(runConfigEntity, listOf(newDestination), false)
  }
}

/**
 * Document-based configs derive their root from type and project directory, while provided and
 * task configs store it; any other subtype throws IllegalStateException.
 */
internal fun RunConfigEntity.guessProjectRoot(): SharedProjectRootEntity? {
  return when (this) {
    is DocumentBasedRunConfigEntity -> guessLocation(type, findProjectDirectory())
    is ProvidedRunConfigEntity -> sharedProjectRootEntity
    is RunTaskConfigEntity -> sharedProjectRootEntity
    else -> throw IllegalStateException("Unknown type of run node entity $this")
  }
}
