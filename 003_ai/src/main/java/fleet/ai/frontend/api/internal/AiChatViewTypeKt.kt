/*
 * Registers the AI chat view type, which turns an AiChatLocation into an assistant tab showing
 * that chat. Open first resolves the location to a chat entity inside one change block. With no
 * chat id it creates a fresh chat and context; with an id it adds a context to an existing chat
 * that lacks one. It then makes sure the chat has a patch session. Next,
 * dialogConfirmRejectChanges may ask the user to stop or reject work in another tab, and declining
 * aborts the open before any tab is built. createNewChatTab follows this same path by navigating
 * with a null chat id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.getRequired
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.patcher.ensurePatchSession
import fleet.ai.frontend.patcher.getPatchSession
import fleet.ai.frontend.patcher.isActive
import fleet.ai.frontend.patcher.patchRejectAll
import fleet.ai.frontend.view.aiAssistantTool
import fleet.common.ai.AiFeatureCommon
import fleet.common.workspaceDbStorageKey
import fleet.frontend.ai.AiChatGlobalSettings
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.AirConversationPanelEntity
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.gotoPanel.AI_FEATURE_ACTION_TAG
import fleet.kernel.Durable
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import fleet.navigation.frontend.api.aiChatViewType
import fleet.util.async.catching
import kotlinx.datetime.Clock
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType

fun ContributionScope.registerAiChatViewType() {
  worker {
    publishSharedLayoutWithTheSameUID(AirConversationPanelEntity)
  }

  viewType(aiChatViewType, AiChatLocation.serializer()) {
    icon = IconKeys.Ai.AssistantTool
    displayName = "AI Assistant"
    defaultPosition = ToolPosition.RightPanel
    // The policy is read from the global settings singleton when this builder runs; without that
    // entity or attribute, navigation reuses an existing tab in the target tab group.
    navigationPolicy =
      AiChatGlobalSettings.singleOrNull()?.getRequired(AiChatGlobalSettings.navigationPolicyAttr)
      ?: ViewNavigationPolicy.NAVIGATE_IN_EXISTING_TAB_IN_TARGET_TAB_GROUP
    defaultLocation {
      defineJumpAction { tag(AI_FEATURE_ACTION_TAG); trigger(AiActionIds.jumpToAssistantTool) }
      defineNewAction { tag(AI_FEATURE_ACTION_TAG); trigger(AiActionIds.newAssistantTool) }
      // A null chat id here makes Open create a new chat with User source and the default chat
      // type.
      DefaultLocation { AiChatLocation(null, AiChatSource.User, defaultChatType()) }
    }

    // Returning null aborts the open: when the id does not resolve to an AiChatEntity, when the
    // user does not confirm, or when tab creation yields nothing.
    Open { location ->
      val tabEntity = change {
        val chatId = location.chatId
        if (chatId == null) {
          // The chat and its context are created together, both tagged with the workspace storage
          // key, so a new chat always starts with a context.
          val chat = shared {
            val context = new(AiChatContextEntity) {
              set(Durable.storageKeyAttr, workspaceDbStorageKey)
            }

            new(AiChatEntity) {
              set(Durable.storageKeyAttr, workspaceDbStorageKey)
              set(AiChatEntity.NameAttr, AiChatName.Generated("Empty Chat"))
              set(AiChatEntity.DateAttr, Clock.System.now().toEpochMilliseconds())
              set(AiChatEntity.SourceAttr, location.source)
              set(AiChatEntity.TypeAttr, location.type)

              set(AiChatEntity.ContextAttr, context)
            }
          }
          // Only newly created chats are reported, under the source of the chat just made.
          AiReports.Chat(chat.source).logNew(chat.uid)
          chat
        } else {
          // Any entity that is not an AiChatEntity, or no entity at all, gives null.
          when (val chat = byUidOrNull<com.jetbrains.rhizomedb.Entity>(chatId)) {
            is AiChatEntity -> {
              // older chats may have been stored without a context
              if (chat.context == null) {
                shared {
                  val context = new(AiChatContextEntity) {
                    set(Durable.storageKeyAttr, workspaceDbStorageKey)
                  }

                  update(chat) {
                    set(AiChatEntity.ContextAttr, context)
                  }
                }
              }
              chat
            }
            else -> null
          }
        }
      }

      if (tabEntity == null) return@Open null
      // The chat's patch session, which the view and the reject dialog read, is made with it.
      ensurePatchSession(tabEntity)

      // The chat entity already exists at this point, so a chat created above remains even when
      // the dialog is cancelled.
      val r = dialogConfirmRejectChanges(location, tabEntity)

      if (r.result != AlertDialogActionType.Confirm) return@Open null
      // Cancelling requests and rejecting patches happen here, before the new tab entity is
      // created.
      r.callback()

      val tab = change { createAiAssistantTabEntity(tabEntity) } ?: return@Open null

      View(tab) {
        // The shared layout id is the chat uid as a string.
        sharedLayoutId = SharedLayoutId(tab.chat.uid.toString())
        currentLocation { AiChatLocation(tab.chat.uid, tab.chat.source, tab.chatType) }
        header {
          // The placeholder name maps to the generic title with no icon; for example, a new chat
          // shows "AI Assistant", while a chat named "Parser fix" shows that name with the
          // assistant icon.
          displayName = tab.chat.name.value.takeIf { it != "Empty Chat" } ?: "AI Assistant"
          tooltipText = displayName
          icon = tab.chat.name.value.takeIf { it != "Empty Chat" }?.let { IconKeys.Ai.AssistantTool }
        }
        Renderer(tab) {
          aiAssistantTool(tab)
        }
      }
    }
  }
}

/**
 * Returns the dialog outcome plus a callback that the caller runs only after Confirm. When the Air
 * feature is off or no tab is busy, it returns Confirm with a no-op callback and shows no dialog.
 */
internal suspend fun dialogConfirmRejectChanges(location: AiChatLocation, chat: AiChatEntity): RejectChangesResult {
  val tabWithChanges = if (!AiFeatureCommon.airEnabled) {
    null
  } else {
    // Only the first matching tab is taken. A tab matches when it has pending patches or a running
    // request.
    ViewEntity.all().map { it.userEntity }.filterIsInstance<AiAssistantTabEntity>().firstOrNull {
      it.chat.getPatchSession().isActive
      ||
      (it.currentRequest?.isActive == true)
    }
  }
  if (tabWithChanges == null) {
    return RejectChangesResult(AlertDialogActionType.Confirm) {}
  }

  val tabChat = tabWithChanges.chat

  // Each list holds at most the single matched tab or its chat, depending on which condition still
  // holds.
  val notRejectedChats = listOfNotNull(if (tabChat.getPatchSession().isActive) tabChat else null)
  val chatsWithRunningRequests = listOfNotNull(if (tabWithChanges.currentRequest?.isActive == true) tabWithChanges else null)
  // If the matched tab no longer has an active patch session or a running request, no dialog is
  // shown.
  if (notRejectedChats.isEmpty() && chatsWithRunningRequests.isEmpty()) {
    return RejectChangesResult(AlertDialogActionType.Confirm) {}
  }

  // A running request decides the wording; for example, a tab with both pending patches and a
  // running request gets "Ongoing Conversation" and a "Stop And Reject Changes" button.
  val headline = if (chatsWithRunningRequests.isNotEmpty()) "Ongoing Conversation" else "Reject Unaccepted Changes"

  val message = if (chatsWithRunningRequests.isNotEmpty()) {
    // The message names the chat being opened, not the busy tab's chat.
    if (location.chatId == null) {
      "To open a new chat you need to stop the current conversation and reject all unaccepted changes. Do you want to proceed?"
    }
    else {
      "To open “${chat.name.value}” chat you need to stop the current conversation and reject all unaccepted changes. Do you want to proceed?"
    }
  }
  else {
    if (location.chatId == null) {
      "To open a new chat you need to reject all unaccepted changes. Do you want to proceed?"
    }
    else {
      "To open “${chat.name.value}” chat you need to reject all unaccepted changes. Do you want to proceed?"
    }
  }

  val window = lastFocusedWindow()

  val actions = arrayOf(
    AlertDialogAction.Confirm(if (chatsWithRunningRequests.isNotEmpty()) "Stop And Reject Changes" else "Reject Changes", default = true),
    AlertDialogAction.Cancel("Cancel")
  )
  val result = showAlertDialog(headline, message, window, actions)
  return RejectChangesResult(result.type) {
    // Running requests are cancelled before patches are rejected, and each step is wrapped in
    // catching.
    chatsWithRunningRequests.forEach { tab -> catching { tab.currentRequest?.cancel() } }
    notRejectedChats.forEach { chat -> catching { patchRejectAll(chat.getPatchSession()) } }
  }
}

/**
 * Passes a null chat id, so the view type's Open creates a new chat. The result is null when
 * navigation gives no view or when its user entity is not an AiAssistantTabEntity.
 */
suspend fun createNewChatTab(window: WindowEntity, source: AiChatSource, type: AiChatType): AiAssistantTabEntity? {
  val tab =
    navigate(viewTypeId = aiChatViewType, location = AiChatLocation(null, source, type), opts = ShowOpts(window = window))
      ?.userEntity as? AiAssistantTabEntity
  return tab
}
