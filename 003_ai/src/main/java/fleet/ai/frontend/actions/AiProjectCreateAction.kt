/*
 * Wires the AI project actions: generating a project on disk, opening an AI project chat, starting
 * a fresh ship that switches its chat into AI project mode, and previewing a generated file.
 * aiProjectCreateAction picks a target folder and hands it to createOnFsAndOpenWorkspace, which
 * writes the files, logs, and then either opens the folder as a new workspace or prompts the
 * current chat. airAiProjectAction and registerAirCreateActionCommandHandler cooperate through the
 * AirCreateActionCommand string: the launched ship performs that command, and the handler switches
 * the ship's chat tab to AiProject. Each callback runs in a pluginScope coroutine and stops early
 * when showAiAuthErrorDialogIfNeeded returns true.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.currentChatTab
import fleet.ai.frontend.api.internal.history
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.api.internal.setChatType
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.common.ai.AiProject
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity
import fleet.common.document.createScratch
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.detectMediaType
import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import fleet.common.topology.Filesystem
import fleet.common.withProgress
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.getDefaultShipType
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.ai.airAiProject
import fleet.frontend.fsd.showSelectFolderDialog
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.getConversationPanel
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.tryMarkWindowReused
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.navigationLocation
import fleet.frontend.navigation.openInLocalWorkspace
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * Command name shared by the sender in airAiProjectAction and the handler in
 * registerAirCreateActionCommandHandler; both sides must use this same value.
 */
private const val AirCreateActionCommand = "airCreateAction"

internal fun aiProjectCreateAction(pluginScope: PluginScope, project: AiProject): Action = buildAction(
  trigger = AiActions.AiProjectCreate.trigger,
  displayName = AiActions.AiProjectCreate.name,
) {
  allowSupervisor()
  val windowR = required(FleetDataKeys.window)
  val tabR = required(AiDataKeys.AiChatTab)
  dynamic {
    val window = getValue(windowR)
    val tab = getValue(tabR)
    callback {
      pluginScope.launch {
        if (showAiAuthErrorDialogIfNeeded()) return@launch
        // A single empty workspace root is used directly; otherwise the user picks a folder
        val root = SharedWorkspaceRootEntity.all().singleOrNull()
        if (root != null) {
          // Suspends until the root's host has a registered filesystem, which is then used as an
          // FsApi.
          val fs = waitForNotNull { Filesystem.lookup(root.dirAddress.hostId) }
          val api = fs as FsApi
          val contents = api.listDirectory(root.dirAddress.path, false)
          // Only a successful listing with zero entries counts as empty; a failed listing (null
          // from getOrNull) or a non-empty folder falls through to the folder dialog.
          if (contents.getOrNull()?.isEmpty() == true) {
            createOnFsAndOpenWorkspace(pluginScope, root.dirAddress, fs, project, tab, window)
            return@launch
          }
        }
        // The dialog callback's return value decides the dialog's fate: a path that passes
        // validatePath starts creation and closes it, and a failure shows the error and keeps it
        // open for another choice.
        showSelectFolderDialog(window) { file, validation ->
          val fsService = Filesystem.lookup(file.hostId)
          val validationResult = AiProjectGeneration.validatePath(fsService, file)
          if (validationResult.isSuccess) {
            createOnFsAndOpenWorkspace(pluginScope, file, fsService, project, tab, window)
            ConfirmDialogCommand.CLOSE
          }
          else {
            // Falls back to "Unexpected error" when the failure carries no message.
            validation(ValidationError(validationResult.exceptionOrNull()?.message ?: "Unexpected error"))
            ConfirmDialogCommand.KEEP_OPEN
          }
        }
      }
    }
  }
}

/**
 * Callers must pass a non-null fs that implements FsApi, because the !! and the cast at creation
 * throw otherwise.
 */
private fun createOnFsAndOpenWorkspace(
  pluginScope: PluginScope,
  address: FileAddress,
  fs: Filesystem?,
  project: AiProject,
  aiChatTab: AiAssistantTabEntity,
  window: WindowEntity,
) {
  // Runs in a new coroutine, so the caller (for example the folder dialog callback) returns at
  // once while creation continues under the "Creating workspace" progress.
  pluginScope.launch {
    withProgress("Creating workspace") {
      AiProjectGeneration.createOnFs(fs!! as FsApi, address, project)
      AiProjectGeneration.logCreated(aiChatTab.chat.uid, aiChatTab.chat.history(), project)
      val opened = SharedWorkspaceRootEntity.all().map { it.dirAddress }
      // A folder that is not yet an open workspace root is opened as a new local workspace; an
      // already open root, such as the single empty root chosen in aiProjectCreateAction, stays in
      // place and the chat is prompted instead.
      if (!opened.contains(address)) {
        openInLocalWorkspace(listOf(address), window, true, LocalWorkspaceParams.ShipStartReason.NewAiTemplate)
      }
      else {
        // The chat type is reset to the default before the request is sent on the tab's channel.
        aiChatTab.setChatType(defaultChatType())
        // The prompt uses Hidden presentation, so the assistant receives it without it being shown
        // as a user message.
        aiChatTab.sendChannel.send(AiChatCommand.NewRequest(
          userInput = buildString {
            this.appendLine("Ask me if I want to build and run it, using create-project tool.")
            this.appendLine("If I agree: install dependencies (if needed), build (if needed), run app and open web app preview in IDE if possible")
          },
          presentation = MessagePresentation.Hidden,
        ))
      }
    }
  }
}

/**
 * Builds one action per AiProjectEntryPointAction entry, each triggered by that entry's id and
 * sharing one display name, so logs can tell which entry point opened the chat.
 */
internal fun aiProjectTabAction(pluginScope: PluginScope): List<Action> {
  return AiProjectEntryPointAction.entries.map { entrypoint ->
    buildAction(
      trigger = entrypoint.id,
      displayName = "New Workspace with AI…",
    ) {
      allowSupervisor()
      val windowR = required(FleetDataKeys.window)
      dynamic {
        val window = getValue(windowR)
        val available = aiProjectTemplateAvailable()
        // When no project template is available, the block returns before registering a callback.
        if (!available) return@dynamic
        callback {
          pluginScope.launch {
            if (showAiAuthErrorDialogIfNeeded()) return@launch
            val tab = navigateAndCreateNewChat(window, null, AiChatSource.AiProject, AiChatType.AiProject)
            // navigateAndCreateNewChat can return null, in which case no entry point is logged.
            if (tab != null) {
              AiReports.Project.logEntryPoint(tab.chat.uid, entrypoint)
            }
          }
        }
      }
    }
  }
}

/**
 * Starts a new ship that reuses the current window, asks it to run AirCreateActionCommand, then
 * deletes the original window.
 */
internal fun airAiProjectAction(pluginScope: PluginScope): Action = buildAction(
  trigger = airAiProject,
  displayName = "New Workspace with AI…",
) {
  allowSupervisor()
  val windowR = required(FleetDataKeys.window)
  dynamic {
    val window = getValue(windowR)
    callback {
      pluginScope.launch {
        // The window is marked as reused before launch, and the same id goes to the ship through
        // withWindowIdToReuse; a window with a null id skips the marking.
        window.id?.let { tryMarkWindowReused(it) }
        with(ShipScope.fromContext()) {
          val handle = launchShip(
            currentCoroutineContext().getDefaultShipDescriptor(),
            currentCoroutineContext().getDefaultShipType(),
            LocalWorkspaceParams.serializer(),
            LocalWorkspaceParams(),
            TransientShipParameters.empty().withWindowIdToReuse(window.id)
          )
          // The command is performed only after the ship handle resolves, and the window is
          // deleted only after perform returns.
          val ship = handle.await()
          ship.perform(AirCreateActionCommand)
          window.deleteWindow()
        }
      }
    }
  }
}

/**
 * Receiving side of AirCreateActionCommand; the parameters map is ignored.
 */
internal fun ContributionScope.registerAirCreateActionCommandHandler() {
  shipCommandHandler(AirCreateActionCommand, object : ShipCommandHandler {
    override suspend fun perform(parameters: Map<String, Any>) {
      // Suspends until a focused window exists and then until its layout has a conversation panel
      // with a current chat tab, since these may appear only after the ship starts.
      val window = waitForNotNull {
        lastFocusedWindow()
      }
      val chatTab = waitForNotNull {
        val conversationPanel = getConversationPanel(window.layout())
        conversationPanel?.currentChatTab
      }
      chatTab.setChatType(AiChatType.AiProject)
    }
  })
}

/**
 * Shows a generated project file as a read-only scratch document in the given window.
 */
internal fun aiProjectFilePreview(pluginScope: PluginScope): Action =  buildAction(
  trigger = AiActions.AiProjectFilePreview.trigger,
  displayName = AiActions.AiProjectFilePreview.name,
) {
  allowSupervisor()
  val windowR = required(FleetDataKeys.window)
  val fileR = required(AiDataKeys.AiProjectFile)
  val tabR = required(AiDataKeys.AiChatTab)
  dynamic {
    val window = getValue(windowR)
    val file = getValue(fileR)
    val tab = getValue(tabR)

    val available = aiProjectTemplateAvailable()
    if (!available) return@dynamic

    callback {
      pluginScope.launch {
        if (showAiAuthErrorDialogIfNeeded()) return@launch

        // The scratch is created inside a change transaction; its media type is the first detected
        // match or null, and writableAttr set to false keeps the preview from being edited.
        val entity = change {
          createScratch(
            text = file.content,
            name = file.name,
            mediaType = detectMediaType(file.name, null).firstOrNull(),
            languageId = languageByFileName(file.name, null)?.languageId,
          ).apply {
            set(document, DocumentEntity.writableAttr, false)
          }
        }

        // The file name is passed as a hint because the scratch document's own location does not
        // carry it.
        val documentLocation = FileViewLocation(
          location = entity.document.navigationLocation(),
          filenameHint = file.name,
        )
        val opts = ShowOpts(window = window)
        navigate(fileViewId, documentLocation, opts)
        // The preview is logged against the chat uid only after navigation has been requested.
        AiReports.Project.logFilePreview(tab.chat.uid)
      }
    }
  }
}
