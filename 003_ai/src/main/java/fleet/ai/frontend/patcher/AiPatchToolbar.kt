/*
 * Shows a floating toolbar over editor tab groups that display an AI-patched file, letting the
 * user step between the session's patched files and accept, reject or undo the current one. A
 * worker pairs every AiPatchEntity with the tab groups whose active tab's file address equals the
 * patch address. In one change it makes each such group's toolbar entity an AiPatchToolbarEntity
 * pointing at that patch, and deletes toolbars of groups that no longer show it. The renderer
 * draws AiPatchToolbarView only while the chat's patch session is active. Button clicks launch
 * sagas on the plugin scope, and the action buttons stay disabled while isApplyingPatch() is true.
 */
package fleet.ai.frontend.patcher

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.ai.common.ext.ellipsise
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.toolbar.FloatingToolbar
import fleet.compose.theme.components.toolbar.LargeToolbarScope
import fleet.compose.theme.components.toolbar.Button
import fleet.compose.theme.components.toolbar.Separator
import fleet.compose.theme.components.toolbar.Text
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.getTheme
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.TabGroupToolbarEntity
import fleet.frontend.layout.fileAddress
import fleet.frontend.layout.toolbarEntity
import fleet.frontend.localPluginScope
import fleet.frontend.entityRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.saga
import elnovia.ElnoviaContext

fun ContributionScope.registerTabGroupToolbarEntity() {
  entityRenderer(AiPatchToolbarEntity) { toolbar, _ ->
    val session = toolbar.patch.chat.patchSession
    // Toolbar entities are not removed when the session ends; the renderer simply draws nothing
    // for them.
    if (session.isActive) {
      Box(contentAlignment = Alignment.BottomCenter) {
        AiPatchToolbarView(modifier = Modifier.padding(bottom = 16.dp), patch = toolbar.patch)
      }
    }
  }

  worker("create toolbar for ai patched entity") {
    // Only the active tab counts, so a group holding the patched file in a background tab gets no
    // toolbar.
    fun tabGroups(patch: AiPatchEntity): Set<TabGroupEntity> =
      TabGroupEntity.all().filter { tabGroup ->
        tabGroup.active?.let(::fileAddress) == patch.address
      }.toSet()

    // Each patch is paired with the set of tab groups currently showing it; launchOnEach runs the
    // body below for each such pair.
    val patchesByTabGroups = each(AiPatchEntity).map { patch ->
      patch to tabGroups(patch)
    }

    launchOnEach(patchesByTabGroups) { (patch, tabGroups) ->
      change {
        // 1. Delete toolbars attached to this patch whose tab group no longer shows it
        entities(AiPatchToolbarEntity.patchAttr, patch)
          .filter { drawable ->
            // if the tab group no longer navigates to the patch
            drawable.tabGroup !in tabGroups
          }
          .forEach { drawable -> delete(drawable) }
        // 2. For every tab group showing the patch, ensure it has an AI patch toolbar
        tabGroups.forEach { tabGroup ->
          when (val content = tabGroup.toolbarEntity) {
            is AiPatchToolbarEntity -> {
              // point the existing toolbar at the patch
              content[AiPatchToolbarEntity.patchAttr] = patch
            }

            // A group with no toolbar gets a new one bound to both the group and the patch.
            null -> new(AiPatchToolbarEntity) {
              it[TabGroupToolbarEntity.tabGroupAttr] = tabGroup
              it[AiPatchToolbarEntity.patchAttr] = patch
            }

            else -> {
              // A group holds a single toolbarEntity, so a toolbar of another kind is deleted
              // before the AI patch toolbar takes its place.
              delete(content)
              new(AiPatchToolbarEntity) {
                it[TabGroupToolbarEntity.tabGroupAttr] = tabGroup
                it[AiPatchToolbarEntity.patchAttr] = patch
              }
            }
          }
        }
      }
    }
  }
}

@Composable
fun ElnoviaContext.AiPatchToolbarView(patch: AiPatchEntity, modifier: Modifier = Modifier) {
  val pluginScope = localPluginScope.current
  val session = patch.chat.patchSession
  // Navigation and the counter both index into this snapshot list, so they agree on order and
  // size.
  val patches = session.patches.toList()
  // rememberCell computes the index once per patch, from the snapshot of patches. If the patch is not in the
  // session, indexOf gives -1, so the counter reads "0/n" and only the next button is enabled.
  val indexOfPatchCell = rememberCell(patch) { patches.indexOf(patch) }

  CellConsumer(indexOfPatchCell) { indexOfPatchState ->
    val indexOfPatch = indexOfPatchState.value
    // With 3 patches and index 1, both arrows are enabled and the text reads "2/3 files"; with
    // index 2, hasNext is false because 3 < 3 fails.
    val hasPrevious = indexOfPatch > 0
    val hasNext = indexOfPatch + 1 < patches.size
    FloatingToolbar(modifier) {
      Button(
        icon = IconKeys.chevronLeft,
        enabled = hasPrevious) {
        // This click can only fire when hasPrevious is true, so indexOfPatch - 1 is at least 0.
        val previousPatch = patches[indexOfPatch - 1]
        pluginScope.saga(session, previousPatch) {
          navigateToPatches(listOf(previousPatch))
        }
      }
      Text(
        text = "${indexOfPatch + 1}/${patches.size} files",
        color = getTheme()[ThemeKeys.textSecondary]
      )
      Button(
        icon = IconKeys.chevronRight,
        enabled = hasNext) {
        val nextPatch = patches[indexOfPatch + 1]
        pluginScope.saga(session, nextPatch) {
          navigateToPatches(listOf(nextPatch))
        }
      }

      Separator()
      LeftActionButton(patch)
      Separator()
      RightActionButton(patch)
    }
  }
}

@Composable
private fun LargeToolbarScope.LeftActionButton(patch: AiPatchEntity, modifier: Modifier = Modifier) {
  val pluginScope = localPluginScope.current
  // Already accepted or rejected files get a disabled label; every other state offers "Accept
  // File".
  val (buttonText, enabled) = when (patch.state) {
    AiPatchFileState.Accepted -> {
      "Accepted" to false
    }

    AiPatchFileState.Rejected -> {
      "Rejected" to false
    }

    else -> {
      "Accept File" to true
    }
  }
  // The button is also disabled while a patch is being applied, even in states that would allow
  // accepting.
  val enabledAndIfActiveIsInProcess = enabled && !isApplyingPatch()

  // The "Applying Changes" tooltip appears for files still in the Initial state as well as during
  // any apply.
  Button(
    modifier = if (patch.state == AiPatchFileState.Initial || isApplyingPatch()) modifier.tooltip("Applying Changes".ellipsise()) else modifier,
    text = buttonText,
    enabled = enabledAndIfActiveIsInProcess,
    onClick = {
      val session = patch.chat.patchSession
      pluginScope.saga(session, patch) {
        patchAcceptSingle(session, patch)
      }
    }
  )
}

@Composable
private fun LargeToolbarScope.RightActionButton(patch: AiPatchEntity, modifier: Modifier = Modifier) {
  val pluginScope = localPluginScope.current
  // The when needs no else, so these six states must cover every AiPatchFileState; finished or
  // failed files offer Undo, the rest offer Reject File.
  val (buttonText, isUndo) = when (patch.state) {
    AiPatchFileState.Accepted,
    AiPatchFileState.Rejected,
    AiPatchFileState.Error -> {
      "Undo" to true
    }

    AiPatchFileState.Patched,
    AiPatchFileState.AcceptedPartially,
    AiPatchFileState.Initial -> {
      "Reject File" to false
    }
  }
  // Enablement comes from the state's canAccept and canReject flags rather than from isUndo, so an
  // Undo button is only clickable when the state reports one of them.
  val enabled = patch.state.canAccept || patch.state.canReject
  val enableAndIfActiveIsInProcess = enabled && !isApplyingPatch()

  Button(
    modifier = if (patch.state == AiPatchFileState.Initial || isApplyingPatch()) modifier.tooltip("Applying Changes".ellipsise()) else modifier,
    text = buttonText,
    enabled = enableAndIfActiveIsInProcess,
    onClick = {
      val session = patch.chat.patchSession
      pluginScope.saga(session, patch) {
        // isUndo is captured when the button is composed, so the saga runs the action matching the
        // label the user saw.
        if (isUndo) {
          patchUndoSingle(session, patch)
        } else {
          patchRejectSingle(session, patch)
        }
      }
    }
  )
}
