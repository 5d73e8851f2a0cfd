/*
 * Offers, once per frontend database, to trust a workspace folder and start smart mode, checking
 * stored lists of trusted and untrusted folder addresses before asking the user.
 * offerEnableSmartModeOnFirstStartup records that the offer was made, picks the folder to check
 * and passes it to shouldSmartModeEnableByDefault, which answers from storage or calls
 * showOpenSmartModeDialog. That function creates a dialog entity holding a CompletableDeferred and
 * suspends until it completes. renderOpenSmartModeDialog completes it from its buttons, and
 * disposing the entity completes it with Cancel if nothing else did. Trust choices are saved by
 * addTrustedFileAddress to global local storage under a versioned JSON key.
 */
package fleet.plugins.smartMode.frontend.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.api.startsWith
import fleet.common.SmartModeInitiationReason
import fleet.common.ai.AiFeatureCommon
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.currentWorkspace
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.collapseUserHomeIfConnected
import fleet.common.waitForCurrentWorkspace
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.allPaths
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.FrontendEntity
import fleet.frontend.application
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.util.EnumSet

import kotlin.lazy

import kotlinx.coroutines.CompletableDeferred
import kotlinx.io.files.SystemFileSystem

import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.remember
import elnovia.ui.components.DialogFocusPolicy

/**
 * JSON key, version "1", under which SmartModeFileStorage is kept; getSmartModeStorage reads
 * through it and addTrustedFileAddress writes through it.
 */
private val trustedFileAddressKey by lazy {
  JsonKey(
    LocalStorageKey("trusted.fileAddresses", "1"),
    SmartModeFileStorage.serializer(),
  )
}

val OpenSmartModeDialogKey = DialogKey<OpenSmartModeDialogEntity>("open-smart-mode-dialog")

suspend fun offerEnableSmartModeOnFirstStartup(pluginScope: PluginScope) {
  if (OpenSmartModeShown.singleOrNull() != null) return // show only once even if dialog is declined
  // The check is repeated inside the transaction so that only the caller that actually creates the
  // OpenSmartModeShown marker gets true and goes on to offer the dialog. The marker carries
  // frontendDbStorageKey as its durable storage key.
  val markCanShowForFrontendDb = change {
    if (OpenSmartModeShown.singleOrNull() == null) {
      new(OpenSmartModeShown) {
        set(Durable.storageKeyAttr, frontendDbStorageKey)
      }
      true
    } else {
      false
    }
  }
  if (!markCanShowForFrontendDb) return
  // A local workspace yields a location only when exactly one of its paths is an existing
  // directory. singleOrNull gives null when none or several match, and that path is then converted
  // for the local OS.
  val localLocation = (FrontendEntity.singleOrNull()?.shipParams as? LocalWorkspaceParams)
                        ?.allPaths(DockPaths.fromContext())
                        ?.singleOrNull {
                          SystemFileSystem.metadataOrNull(it.path)?.isDirectory == true
                        }
                        ?.let { ProtocolPath.ofOrNull(it.path.toString(), Os.local()) }

  // When a local directory was found or shared roots already exist, only the local path is used,
  // so a null local path ends the function here. Otherwise this suspends until a shared root
  // appears and takes the first root's directory.
  val folderToCheck = if (localLocation != null || SharedWorkspaceRootEntity.all().isNotEmpty()) {
    localLocation?.let { FileAddress(application.hostId, it) }
  } else {
    waitFor { SharedWorkspaceRootEntity.all().isNotEmpty() }
    SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
  } ?: return

  val result = shouldSmartModeEnableByDefault(folderToCheck, pluginScope)
  // Either trust result marks the current workspace trusted and starts smart mode in one shared
  // change. DumbMode and Cancel leave the workspace unchanged.
  if (result == OpenSmartModeDialogResult.SmartMode || result == OpenSmartModeDialogResult.SmartModeParent) {
    change {
      shared {
        currentWorkspace()?.apply {
          markTrusted(this@shared)
          startSmartMode(this@shared, SmartModeInitiationReason.ManuallyEnabled)
        }
      }
    }
  }
}

/**
 * Checks run in order. An already trusted or smart workspace gives Cancel. An address stored in
 * smartModeOff, matched exactly, gives DumbMode. An address for which startsWith is true against
 * any smartModeOn entry gives SmartMode without asking. Only when none of these apply is the
 * dialog shown and a trust choice saved.
 */
private suspend fun shouldSmartModeEnableByDefault(
  fileAddress: FileAddress, pluginScope: PluginScope,
): OpenSmartModeDialogResult {
  val smartModeStorage = getSmartModeStorage()
  val currentWorkspace = waitForCurrentWorkspace()
  return if (currentWorkspace.trusted || currentWorkspace.smartModeEnabled) {
    OpenSmartModeDialogResult.Cancel
  }
  else if (smartModeStorage.smartModeOff.contains(fileAddress)) {
    OpenSmartModeDialogResult.DumbMode
  }
  else if (smartModeStorage.smartModeOn.any { fileAddress.startsWith(it) }) {
    OpenSmartModeDialogResult.SmartMode
  }
  else {
    showOpenSmartModeDialog(fileAddress, pluginScope).also {
      when (it) {
        OpenSmartModeDialogResult.SmartMode -> addTrustedFileAddress(fileAddress)
        // The dialog offers the parent checkbox only when parent() is non-null, so SmartModeParent
        // arrives here only for an address that has a parent.
        OpenSmartModeDialogResult.SmartModeParent -> fileAddress.parent()!!.let { parentFileAddress ->
          addTrustedFileAddress(parentFileAddress)
        }
        else -> Unit
      }
    }
  }
}

/**
 * The deferred is stored on the entity so the renderer's buttons can complete it; the caller
 * suspends on it below.
 */
suspend fun showOpenSmartModeDialog(fileAddress: FileAddress, pluginScope: PluginScope): OpenSmartModeDialogResult {
  val deferred = CompletableDeferred<OpenSmartModeDialogResult>()
  change {
    val dialogEntity = new(OpenSmartModeDialogEntity) {
      set(OpenSmartModeDialogEntity.FileAddressAttr, fileAddress)
      set(OpenSmartModeDialogEntity.DeferredAttr, deferred)
    }
    // Closing the dialog without pressing a button disposes the entity. Completing with Cancel
    // only while the deferred is still active keeps await from hanging and keeps a button's
    // earlier result.
    dialogEntity.onDispose(pluginScope) {
      if (deferred.isActive) {
        deferred.complete(OpenSmartModeDialogResult.Cancel)
      }
    }
    // Only CloseOn.CANCEL is passed, so the buttons close the dialog themselves through
    // closeDialogAction after completing the deferred.
    showDialog(
      lastFocusedWindowLayout(),
      OpenSmartModeDialogKey,
      dialogEntity,
      EnumSet.of(CloseOn.CANCEL),
      DialogFocusPolicy.MODAL,
    ) { ConfirmDialogCommand.CLOSE }
  }
  return deferred.await()
}

@Composable
fun ElnoviaContext.renderOpenSmartModeDialog(entity: OpenSmartModeDialogEntity) {
  // Remembered across recompositions and attached to the Trust and Open button, so
  // defaultFocusOnEnter sends Enter to that button.
  val confirmButtonFocusRequester = remember { FocusRequester() }
  Column(
    modifier = Modifier.topDialog().defaultFocusOnEnter(confirmButtonFocusRequester).padding(16.dp),
  ) {
    // airEnabled switches only the heading and explanation text; the checkbox and buttons below
    // are the same in both branches.
    if (AiFeatureCommon.airEnabled) {
      UiText(
        "Trust and Open Folder",
        style = TextStyleKeys.header2,
        paragraphStyle = NoriaParagraphStyle.oneLine,
      )
      Spacer(Modifier.height(16.dp))
      UiText(
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = NoriaParagraphStyle.multiline,
        text = "Air provides features that could execute potentially malicious code in this folder. " +
               "You can preview the code in Safe Mode.",
      )
    } else {
      UiText(
        "Trust and Open Folder in Smart Mode?",
        style = TextStyleKeys.header2,
        paragraphStyle = NoriaParagraphStyle.oneLine,
      )
      Spacer(Modifier.height(16.dp))
      UiText(
        style = TextStyleKeys.defaultMultiline,
        paragraphStyle = NoriaParagraphStyle.multiline,
        text = "In Smart Mode, Fleet provides features that may execute potentially malicious code in this folder.",
      )
      Spacer(Modifier.height(8.dp))
      UiText("You can preview code without Smart Mode.", style = TextStyleKeys.defaultMultiline)
    }
    Spacer(Modifier.height(24.dp))
    // Durable state keyed by the entity and "TrustParentProject", default false. The Trust and
    // Open button reads it when clicked.
    val trustParentProject = durableState(entity, "TrustParentProject") { false }
    val parentFolder = entity.fileAddress.parent()?.collapseUserHomeIfConnected()
    // With no parent folder the checkbox is hidden and trustParentProject stays false, so
    // SmartModeParent cannot be chosen.
    if (parentFolder != null) {
      withTooltip(parentFolder) {
        Checkbox(
          label = "Trust all workspaces in the parent folder",
          checked = trustParentProject.read(),
          onCheckedChange = {
            trustParentProject.update { !it }
          },
        )
      }
      Spacer(Modifier.height(16.dp))
    }
    Row(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
    ) {
      // Docker is offered only when aiSmartModeInDockerAvailable() is true. It completes the
      // deferred with DumbMode, so the local workspace stays untrusted, then runs the Docker
      // action with this folder's address and closes the dialog.
      if (aiSmartModeInDockerAvailable()) {
        Button(
          style = largeButtonStyle(),
          text = "Open in Docker",
          action = {
            entity.deferred.complete(OpenSmartModeDialogResult.DumbMode)
            actionContext
              .put(AiFrontendDataKeys.workspaceInDockerProjectDir, entity.fileAddress)
              .performAction(AiFrontendActionIds.workspaceInDocker.id)
            actionContext.performAction(closeDialogAction)
          }
        )
      }
      // Preview completes with DumbMode and closes. No code here writes smartModeOff, so that
      // choice is not stored and the dialog can be shown for this folder again.
      Button(
        style = largeButtonStyle(),
        text = "Preview",
        action = {
          entity.deferred.complete(OpenSmartModeDialogResult.DumbMode)
          actionContext.performAction(closeDialogAction)
        }
      )
      Button(
        modifier = Modifier.focusRequester(confirmButtonFocusRequester),
        style = largePrimaryButtonStyle(),
        text = "Trust and Open",
        action = {
          if (trustParentProject.read()) {
            // With the checkbox ticked, the caller stores the parent address instead of the
            // folder's, so later folders under that parent for which startsWith holds open in
            // smart mode without a prompt.
            entity.deferred.complete(OpenSmartModeDialogResult.SmartModeParent)
          }
          else {
            entity.deferred.complete(OpenSmartModeDialogResult.SmartMode)
          }
          actionContext.performAction(closeDialogAction)
        }
      )
    }
  }
}

/**
 * Falls back to SmartModeFileStorage.Empty when there is no global storage or no value under the
 * key.
 */
private suspend fun getSmartModeStorage(): SmartModeFileStorage {
  return globalStorage()?.getJsonOrNull(trustedFileAddressKey) ?: SmartModeFileStorage.Empty
}

private suspend fun globalStorage() = LocalStorage.fromContext().global

/**
 * Reads the stored lists, adds the address to a copy of smartModeOn and writes the whole value
 * back. An address already present leaves the set unchanged, and with no global storage nothing is
 * saved.
 */
private suspend fun addTrustedFileAddress(fileAddress: FileAddress) {
  val smartModeFileStorage = getSmartModeStorage()
  val newStorage = smartModeFileStorage.copy(
    smartModeOn = smartModeFileStorage.smartModeOn.toMutableSet().apply { add(fileAddress) }
  )
  globalStorage()?.putJson(trustedFileAddressKey, newStorage)
}
