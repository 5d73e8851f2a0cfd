/*
 * Builds the action that runs an AI chat command against the current window and chat tab. The
 * action needs a window, a command and a chat tab from the data context, and it stops early when
 * the command is disabled. When invoked, it launches a coroutine in the plugin scope that
 * dispatches on the command. Diagnostic commands either render text into a new scratch document
 * opened in the window, or write a timestamped log file to the local logs directory and reveal it.
 * Run, stop, regenerate and external commands are forwarded unchanged to the tab's send channel.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.createNewChatTab
import fleet.ai.frontend.api.internal.messages
import fleet.ai.frontend.api.workspace.WorkspaceInfoEntity
import fleet.ai.frontend.api.workspace.description
import fleet.ai.frontend.api.workspace.updateWorkspaceInfo
import fleet.ai.frontend.feedback.buildChatDescriptionString
import fleet.ai.frontend.feedback.featureToggles
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.api.unwrap
import fleet.api.writeFile
import fleet.common.document.createScratch
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.detectMediaType
import fleet.common.topology.Filesystem
import fleet.common.withProgress
import fleet.dock.connectors.appLogsPath
import fleet.frontend.localHostId
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.fileViewId
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.navigationLocation
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime
import elnovia.model.buildAction
import elnovia.windowManagement.extensions.getFileManager
import elnovia.windowManagement.extensions.revealFileInManager

fun aiChatCommandAction(
  pluginScope: PluginScope,
) = buildAction(AiActions.ChatCommand.trigger, AiActions.ChatCommand.name) {
  allowSupervisor()
  val windowReq = required(FleetDataKeys.window)
  val chatCommandReq = required(AiDataKeys.AiChatCommand)
  val chatTabReq = required(AiDataKeys.AiChatTab)

  dynamic {
    val window = getValue(windowReq)
    val chatCommand = getValue(chatCommandReq)
    val aiTab = getValue(chatTabReq)
    // Returning here happens before `callback` is reached, so a disabled command gets no callback
    // registered.
    if (!chatCommand.enabled()) return@dynamic

    callback {
      // The work runs in the plugin scope's coroutine, so the callback itself returns without
      // waiting for file writes, sagas or channel sends.
      pluginScope.launch {

        when (chatCommand) {
          AiChatCommand.NewChatTab -> {
            // An empty chat is reused by switching its type and source in one change; only a chat
            // that already has messages causes a new tab to open.
            if (aiTab.chat.messages().isEmpty()) {
              change {
                changeChatType(aiTab, AiChatSource.CommandNewChat, defaultChatType())
              }
            }
            else {
              createNewChatTab(window, AiChatSource.CommandNewChat, defaultChatType())
            }
          }
          AiChatCommand.WorkspaceInfoCmd -> {
            showScratchWithContent("WorkspaceInfo.md", (WorkspaceInfoEntity.all().map { it.description() }).joinToString("\n\n"), window)
          }
          // Every shared root is updated before the descriptions are read, so the scratch shows
          // refreshed info, with entries separated by a blank line.
          AiChatCommand.WorkspaceInfoUpdateCmd -> saga(scope = pluginScope, *SharedWorkspaceRootEntity.all().toTypedArray()) {
            withProgress("Updating Workspace Info") {
              val roots = SharedWorkspaceRootEntity.all()
              roots.forEach { updateWorkspaceInfo(it) }
              val content = (WorkspaceInfoEntity.all().map { it.description() }).joinToString(prefix = "", postfix = "", separator = "\n\n")
              showScratchWithContent("WorkspaceInfo.md", content, window)
            }
          }
          AiChatCommand.ShowFeatureKeys -> {
            showScratchWithContent("Features.md", featureToggles(), window)
          }
          AiChatCommand.ShowChatRawContent -> saga(scope = pluginScope, aiTab) {
            val chatContent = buildChatDescriptionString(aiTab)
            showScratchWithContent("ChatContent.md", chatContent, window)
          }
          // The file name carries a minute-resolution timestamp, and after writing, the file is
          // revealed in the file manager from the coroutine context.
          AiChatCommand.CollectRawChatContent -> {
            val chatLogsDir = obtainLocalLogsDirectory()
            val currentDate = obtainCurrentFormattedDate()
            val chatLogFile = chatLogsDir.resolveChild("raw_chat_logs-$currentDate.log")
            val chatContent = buildChatDescriptionString(aiTab)
            writeToFile(chatLogFile, chatContent)
            coroutineContext.getFileManager().revealFileInManager(chatLogFile.toString())
          }
          AiChatCommand.AppRun -> aiTab.sendChannel.send(chatCommand)
          AiChatCommand.Stop, -> aiTab.sendChannel.send(chatCommand)
          AiChatCommand.Regenerate -> aiTab.sendChannel.send(chatCommand)
          is AiChatCommand.External -> aiTab.sendChannel.send(chatCommand)
          else -> error("Unsupported $chatCommand")
        }
      }
    }
  }
}

/**
 * Fails with "log directory is unset" when the coroutine context has no logs path; the resulting
 * address always points at the local host.
 */
private suspend fun obtainLocalLogsDirectory() : FileAddress {
  val logsPath = requireNotNull(coroutineContext.appLogsPath) { "log directory is unset" }
  return FileAddress(localHostId, ProtocolPath.of(logsPath, Os.local()))
}

/**
 * Fields are hyphen-separated, with zero-padded month, day, hour and minute and no seconds. For
 * example, 9:05 on the 3rd of July gives YYYY-07-03-09-05, so two runs within the same minute
 * produce the same name.
 */
private fun obtainCurrentFormattedDate() : String {
  val date = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
  val format = LocalDateTime.Format {
    year()
    char('-')
    monthNumber(Padding.ZERO)
    char('-')
    dayOfMonth(Padding.ZERO)
    chars("-")
    hour(Padding.ZERO)
    char('-')
    minute(Padding.ZERO)
  }
  return format.format(date)
}

/**
 * The first detected media type is used, and a null language leaves the scratch without a language
 * id. The scratch is created inside `change` before `navigate` opens it in the given window.
 */
private suspend fun showScratchWithContent(fileName: String, content: String, window: WindowEntity) {
  val mediaType = detectMediaType(fileName, null).first()
  val language = languageByFileName(fileName, null)
  val entity = change { createScratch(content, fileName, false, mediaType, language?.languageId) }
  navigate(
    fileViewId,
    FileViewLocation(entity.document.navigationLocation(), filenameHint = fileName),
    ShowOpts(window = window)
  )
}

/**
 * Suspends until a filesystem for the file's host is registered, then writes the content as UTF-8
 * bytes with `OpenMode.New`, passing the write result through `unwrap`.
 */
private suspend fun writeToFile(logFile: FileAddress, content: String) {
  val fs = waitForNotNull { Filesystem.lookup(logFile.hostId) } as FsApi
  fs.writeFile(logFile.path, content.toByteArray(Charsets.UTF_8), openMode = OpenMode.New).unwrap()
}

/**
 * Sets type and source on the chat entity and mirrors the type onto the tab's `ChatType`, so both
 * entities change within the caller's single change scope.
 */
private fun ChangeScope.changeChatType(
  tab: AiAssistantTabEntity,
  source: AiChatSource,
  type: AiChatType,
) {
  update(tab.chat) {
    set(AiChatEntity.TypeAttr, type)
    set(AiChatEntity.SourceAttr, source)
  }
  update(tab) {
    set(AiAssistantTabEntity.ChatType, type)
  }
}
