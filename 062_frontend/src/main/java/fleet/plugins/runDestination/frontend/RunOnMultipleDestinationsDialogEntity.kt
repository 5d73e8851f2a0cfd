/*
 * Shows a modal dialog in which the user picks which available run destinations a run
 * configuration should use, then stores that choice and starts the run.
 * showRunOnMultipleDestinationsDialog creates a dialog entity inside a change. The entity holds a
 * callback that completes a deferred, and the surrounding saga waits on that deferred. The
 * composable renderer keeps the checkbox state in a persistent map and reports Confirm or Cancel
 * through the callback, then deletes the entity. An onDispose hook turns a dialog closed without
 * an answer into Cancel, and only a Selected result leads to selecting destinations and launching
 * the run.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.RunConfigEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.frontend.LocalPluginScope
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.util.EnumSet

import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.CompletableDeferred

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType
import elnovia.ui.components.AlertDialogResult
import elnovia.ui.components.DialogFocusPolicy
import elnovia.ui.components.alertDialog
import elnovia.ui.events.HandlerScope

internal data class RunOnMultipleDestinationsDialogEntity(override val eid: EID) : Entity {
  val onResult: (RunOnMultipleDestinationsDialogResult) -> Unit by onResultAttr

  val runConfigEntity: RunConfigEntity by runConfigEntityAttr

  companion object : EntityType<RunOnMultipleDestinationsDialogEntity>(
    RunOnMultipleDestinationsDialogEntity::class,
    ::RunOnMultipleDestinationsDialogEntity,
  ) {
    /**
     * Holds the callback that completes the saga's deferred; it is set when the entity is created
     * in showRunOnMultipleDestinationsDialog.
     */
    val onResultAttr = requiredTransient<(RunOnMultipleDestinationsDialogResult) -> Unit>("onResult")
    val runConfigEntityAttr = requiredRef<RunConfigEntity>("runConfigEntity")
  }
}

private val RunOnMultipleDestinationsDialogKey = DialogKey<RunOnMultipleDestinationsDialogEntity>("run-on-multiple-destinations-dialog")

internal sealed class RunOnMultipleDestinationsDialogResult {
  object Cancel : RunOnMultipleDestinationsDialogResult()
  data class Selected(val destinations: List<RunDestination>) : RunOnMultipleDestinationsDialogResult()
}

/**
 * Registers the renderer under the same key that showDialog uses, so showing a dialog with this
 * key draws the composable below.
 */
fun ContributionScope.runOnMultipleDestinationsDialog(): Unit =
  dialogRenderer(RunOnMultipleDestinationsDialogKey) { entity, _ ->
    runOnMultipleDestinationsDialog(entity)
  }

fun PluginScope.showRunOnMultipleDestinationsDialog(
  runConfigEntity: RunConfigEntity,
  runType: RunType,
  windowEntity: WindowEntity,
) {
  saga(runConfigEntity) {
    val deferred = CompletableDeferred<RunOnMultipleDestinationsDialogResult>()
    change {
      val layout = windowEntity.layout()
      val dialogEntity = new(RunOnMultipleDestinationsDialogEntity) {
        // CompletableDeferred.complete returns false once the deferred is already completed, so a
        // second answer is ignored.
        it[RunOnMultipleDestinationsDialogEntity.onResultAttr] = { deferred.complete(it) }
        it[RunOnMultipleDestinationsDialogEntity.runConfigEntityAttr] = runConfigEntity
      }
      // A dialog disposed without an answer counts as cancelled
      dialogEntity.onDispose(this@showRunOnMultipleDestinationsDialog) {
        // After a real answer the deferred is no longer active, so the later disposal from
        // deleting the entity does not replace that answer with Cancel.
        if (deferred.isActive) {
          deferred.complete(RunOnMultipleDestinationsDialogResult.Cancel)
        }
      }
      showDialog(
        layout,
        RunOnMultipleDestinationsDialogKey,
        dialogEntity,
        EnumSet.of(CloseOn.CANCEL),
        DialogFocusPolicy.MODAL
      ) {
        ConfirmDialogCommand.CLOSE
      }
    }
    // Suspends the saga until the dialog answers or is disposed.
    when (val result = deferred.await()) {
      is RunOnMultipleDestinationsDialogResult.Cancel -> return@saga
      is RunOnMultipleDestinationsDialogResult.Selected -> {
        // Destinations are stored before runConfigNode is called, so the run starts with the new
        // selection; isDebug decides whether it runs or debugs.
        selectDestination(runConfigEntity, result.destinations)
        runConfigEntity.runConfigNode(runType.isDebug(), RunOrigin.GOTO_RUN)
      }
    }
  }
}

@Composable
private fun ElnoviaContext.runOnMultipleDestinationsDialog(
  dialogEntity: DialogEntity<RunOnMultipleDestinationsDialogEntity>,
) {
  val runConfigEntity = dialogEntity.userEntity.runConfigEntity
  // May be null; then no checkboxes are drawn, the map stays empty and Confirm stays disabled.
  val runDestinations = runConfigEntity.findAvailableRunConfigDestinations()

  // The map is seeded once and kept across recompositions, so later changes to the configured
  // destinations do not reset the user's ticks.
  var destinationChecked by remember {
    mutableStateOf(createRunConfigDestinationsMap(runConfigEntity, runDestinations))
  }

  val pluginScope = LocalPluginScope.current

  val alertResult: HandlerScope.(AlertDialogResult) -> Unit = alertResult@{ action ->
    when (action.type) {
      AlertDialogActionType.Confirm -> {
        // Unticked entries stay in the map as false, so only entries whose value is true are
        // returned.
        val destinations = destinationChecked.mapNotNull { (destination, checked) ->
          if (checked) destination else null
        }
        RunOnMultipleDestinationsDialogResult.Selected(destinations)
      }

      AlertDialogActionType.Cancel -> RunOnMultipleDestinationsDialogResult.Cancel
      else -> return@alertResult
    }.also {
      // The callback runs before deletion is queued, so the deferred already holds the real result
      // when onDispose runs.
      dialogEntity.userEntity.onResult(it)
      pluginScope.changeAsync {
        dialogEntity.delete()
      }
    }
  }
  alertDialog(
    "Run on Multiple Devices",
    content = {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        runDestinations?.forEach { destination ->
          Checkbox(
            checked = destinationChecked[destination] ?: false,
            onCheckedChange = { checked ->
              destinationChecked = destinationChecked.put(destination, checked)
            },
            content = {
              UiText(destination.name)
            }
          )
        }
      }
    },
    null,
    alertResult,
    destinationChecked.toDialogActions()
  )
}

/**
 * Marks as true every destination already configured on the run config that is also available, and
 * leaves the rest absent, which the checkboxes read as false. For example, configured {A, B} and
 * available {B, C} give {B=true}.
 */
private fun createRunConfigDestinationsMap(
  runConfigEntity: RunConfigEntity,
  runDestinations: Set<RunDestination>?,
) = buildMap {
  runDestinations?.let { runDestinations ->
    runConfigEntity.findRunConfigDestinations().orEmpty().forEach { destination ->
      if (runDestinations.contains(destination)) {
        this[destination] = true
      }
    }
  }
}.toPersistentMap()

/**
 * Counts the true values. With 0 or 1 ticked the label is "Run on Device", and with 0 Confirm is
 * disabled. With 3 ticked it reads "Run on 3 Devices".
 */
private fun Map<RunDestination, Boolean>.toDialogActions(): Array<AlertDialogAction> {
  val selectedCount = this.values.count { it }
  val dialogTitle = when(selectedCount) {
    0, 1 -> "Run on Device"
    else -> "Run on $selectedCount Devices"
  }
  return arrayOf(
    AlertDialogAction.Cancel(),
    AlertDialogAction.Confirm(
      dialogTitle,
      enabled = selectedCount > 0,
    ),
  )
}
