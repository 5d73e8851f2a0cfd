/*
 * Helpers for chat entities held in a rhizomedb-backed store: read-only queries over chats and
 * chat tabs, a chat-name check, dialog builders for the tab input, and constructors for chat
 * components. The send and edit-message dialogs replace each other on a tab. Each saves the input
 * editor text and then rewrites that editor. Most component constructors run in a
 * SharedChangeScope and key the new entity with withKey. All of them finish through the private
 * init, which stamps the storage key, creation time, parent chat and the hidden and finished
 * flags. lastUpdateTime and validateName later read those stamps.
 */
package fleet.ai.frontend.api.internal

import andel.editor.replaceAll
import andel.editor.setCaretAtOffset
import andel.editor.clear
import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.actions.notifyError
import fleet.ai.frontend.api.InternalAccessTypes
import fleet.ai.frontend.patcher.asString
import fleet.api.FileAddress
import fleet.common.workspaceDbStorageKey
import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.compose.theme.components.ButtonColors
import fleet.frontend.editor.layout
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.editor.ownerViewEntity
import fleet.frontend.layout.AirConversationPanelEntity
import fleet.frontend.layout.tab
import fleet.frontend.layout.tabGroup
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withKey
import fleet.navigation.frontend.api.AiChatType
import fleet.navigation.frontend.api.aiChatViewType
import fleet.util.UID
import fleet.util.async.catching
import kotlinx.datetime.Clock
import elnovia.ElnoviaContext

/**
 * Returns the newest creation time (epoch milliseconds, set by init) among the chat's messages, or
 * 0 when the chat has none.
 */
public fun AiChatEntity.lastUpdateTime(): Long = messages().map(ChatComponentEntity::time)
  .maxOrNull() ?: 0

public fun AiChatEntity.validateName(newName: String): ValidationError? {
  return when {
    // isBlank also covers the empty case, so names such as "" or "   " both get this error.
    newName.isEmpty() || newName.isBlank() -> {
      ValidationError("Specify chat name")
    }
    // Only other chats that have at least one component pointing at them through ParentChatAttr
    // are compared, so a name held only by an empty chat can be reused; the comparison is exact
    // and case-sensitive.
    AiChatEntity.all().filter { it != this && entities(ChatComponentEntity.ParentChatAttr, it).isNotEmpty() }
      .any { it.name.value == newName } -> {
      ValidationError("Chat name already exists")
    }
    else -> {
      // A null result means the name is accepted.
      null
    }
  }
}

//Editor
public fun AiChatSnippetEntity.editor(): EditorEntity? =
  document.editors
    .filter { editor -> editor.user == currentUser() }
    .find { editor ->
      editor.layout
        ?.ownerViewEntity()
        ?.tab()
        ?.tabGroup == null // only editors outside of a tab group
    }

/**
 * Writes the tab's own type and granted access, then the shared chat's type, all inside one change
 * call.
 */
public suspend fun AiAssistantTabEntity.setChatType(type: AiChatType) {
  // The receiver is captured here because inside change and update `this` refers to a different
  // scope.
  val tab = this
  val chat = this.chat
  change {
    this.update(tab) {
      it[AiAssistantTabEntity.ChatType] = type
      it[AiAssistantTabEntity.GrantedAccess] = when (type) {
        // Only AiProject grants NewWorkspace access; switching to any other type clears the
        // granted list.
        AiChatType.AiProject -> listOf(InternalAccessTypes.NewWorkspace)
        else -> emptyList()
      }
    }
    // The chat type is written through shared, unlike the tab attributes above.
    shared {
      chat.type = type
    }
  }
}

/**
 * False when there is no current request, not only when it has finished.
 */
public val AiAssistantTabEntity.isWaitingForResponse: Boolean
  get() = currentRequest?.isActive ?: false

/**
 * Looks up the send dialog that references this tab; null when none is open.
 */
public fun AiAssistantTabEntity.customSend(): AiChatSendEntity? =
  entity(AiChatSendEntity.ChatTabAttr, this)

public fun AiAssistantTabEntity.editedMessage(): AiChatEditMessageEntity? =
  entity(AiChatEditMessageEntity.ChatTabAttr, this)

/**
 * Skips components that are not ChatMessageEntity, such as widgets and attachments, and returns
 * null if no message remains.
 */
public fun AiAssistantTabEntity.lastChatMessage(): ChatMessageEntity? {
  return chat.messages().mapNotNull { it as? ChatMessageEntity }.lastOrNull()
}

/**
 * Takes views of the AI chat view type whose parent is this panel; singleOrNull yields null for
 * zero or several matches, and `!!` throws if that view type is not registered.
 */
public val AirConversationPanelEntity.currentChatTab: AiAssistantTabEntity?
  get() = entities(ViewEntity.viewTypeAttr, ViewTypeEntity.byId(aiChatViewType)!!)
    .singleOrNull { it.parent == this }
    ?.userEntity as? AiAssistantTabEntity

//Dialogs

public fun ChangeScope.AiChatSendEntity(
  chatTab: AiAssistantTabEntity,
  inputHint: String,
  inputBorderColor: ((ElnoviaContext) -> Pair<Color, Color>)? = null,
  sendButton: String? = null,
  sendColor: (ElnoviaContext.() -> ButtonColors)? = null,
  sendAction: suspend (String) -> Unit,
): AiChatSendEntity {
  // A tab holds either an edit dialog or a send dialog, so any open edit dialog is removed first.
  chatTab.editedMessage()?.let { delete(it) }
  val chatSend = AiChatSendEntity.new {
    it[AiChatSendEntity.ChatTabAttr] = chatTab
    it[AiChatSendEntity.InputHintAttr] = inputHint
    it[AiChatSendEntity.SendButtonAttr] = sendButton
    it[AiChatSendEntity.SendColorAttr] = sendColor
    it[AiChatSendEntity.InputBorderColorAttr] = inputBorderColor
    // The current input text is stored before the editor is cleared below.
    it[AiChatSendEntity.SavedInputAttr] = chatTab.inputEditor.document.text.asString()
    // The stored action looks the dialog up again through customSend at run time, marks it as
    // sending, reports a failed sendAction with a notification, and then deletes the dialog
    // whether or not the send succeeded.
    it[AiChatSendEntity.SendActionAttr] = {
      change {
        chatTab.customSend()?.isSending = true
      }
      catching {
        sendAction(it)
      }.onFailure {
        notifyError("Failed to send")
      }
      change { chatTab.customSend()?.let { delete(it) } }
    }
    it[AiChatSendEntity.IsSendingAttr] = false
  }
  chatTab.inputEditor.mutateNoCommand(this) {
    clear()
  }
  return chatSend
}

public fun ChangeScope.AiChatEditMessageEntity(
  chatTab: AiAssistantTabEntity,
  message: ChatMessageEntity,
): AiChatEditMessageEntity {
  // Mirrors the send dialog: an open send dialog is removed before the edit dialog is created.
  chatTab.customSend()?.let { delete(it) }
  val chatSend = AiChatEditMessageEntity.new {
    it[AiChatEditMessageEntity.ChatTabAttr] = chatTab
    it[AiChatEditMessageEntity.MessageAttr] = message
    it[AiChatEditMessageEntity.SavedInputAttr] = chatTab.inputEditor.document.text.asString()
  }

  chatTab.inputEditor.mutateNoCommand(this) {
    // Markdown and plain chunks are joined with newlines and other chunk kinds become empty
    // strings; for example [Markdown "a", other, Plain "b"] gives "a\n\nb", and null content gives
    // "".
    val text =
      message.chunkedContent.orEmpty()
        .map {
          when (it) {
            is ChatMessageChunk.Text.Markdown -> it.content
            is ChatMessageChunk.Text.Plain -> it.content
            else -> {
              ""
            }
          }
        }
        .joinToString(separator = "\n")
    document.replaceAll(text)
    // Places the caret after the loaded text so editing continues at the end.
    setCaretAtOffset(document.text.charCount)
  }
  return chatSend
}


// constructors

public fun SharedChangeScope.ChatSnippetAttachmentEntity(
  uid: UID,
  attachment: AiChatSnippetAttach,
  parentChat: AiChatEntity,
  snippet: AiChatSnippetEntity,
  iconKey: String? = null,
  hidden: Boolean = false,
): ChatSnippetAttachmentEntity {
  // The entity is keyed by the caller's uid.
  return withKey(uid) {
    ChatSnippetAttachmentEntity.new {
      it[ChatSnippetAttachmentEntity.AttachmentAttr] = attachment
      it[ChatSnippetAttachmentEntity.SnippetAttr] = snippet
      it[ChatSnippetAttachmentEntity.IconKeyAttr] = iconKey
      it.init(parentChat, hidden, finished = true)
    }
  }
}

public fun SharedChangeScope.ChatAgentMessageEntity(
  parentChat: AiChatEntity,
  messageChunked: List<ChatMessageChunk>,
  data: AiAgentData,
  hidden: Boolean,
  finished: Boolean = true,
  meta: ChatMessageMeta? = null,
  uid: UID = UID.random(),
): ChatAgentMessageEntity {
  // FinishedAttr is set here and then set again by init with the same value.
  return withKey(uid) {
    ChatAgentMessageEntity.new {
      it[ChatMetaComponentEntity.MetaAttr] = meta
      it[ChatAgentMessageEntity.ChunkedContentAttr] = messageChunked
      it[ChatAgentMessageEntity.AgentDataAttr] = data
      it[ChatComponentEntity.FinishedAttr] = finished
      it.init(parentChat, hidden, finished)
    }
  }
}

/**
 * Only assistant messages with empty content count as empty; every other message type reports
 * false.
 */
public val ChatMessageEntity.isEmpty: Boolean
  get() = when (message) {
    is AiChatAssistantMessage -> {
      message.content.isEmpty()
    }
    else -> {
      false
    }
  }

/**
 * Opens its own change and shared scope, so it cannot run inside an existing change; the message
 * gets empty chunks, no meta and a fresh UID.
 */
public suspend fun ChatMessageHiddenEntity(message: AiChatMessage, parentChat: AiChatEntity): ChatMessageEntity {
  return change {
    shared {
      ChatMessageEntity(
        message = message,
        chunkedContent = emptyList(),
        parentChat = parentChat,
        hidden = true,
        messageUID = UID.random(),
        meta = null)
    }
  }
}

public fun SharedChangeScope.ChatMessageEntity(
  message: AiChatMessage,
  chunkedContent: List<ChatMessageChunk>?,
  parentChat: AiChatEntity,
  messageUID: UID = UID.random(),
  meta: ChatMessageMeta? = null,
  hidden: Boolean = false,
  finished: Boolean = true,
): ChatMessageEntity {
  // messageUID serves both as the entity key and as the stored MessageUIDAttr.
  return withKey(messageUID) {
    ChatMessageEntity.new {
      it[ChatMessageEntity.ChunkedContentAttr] = chunkedContent
      it[ChatPayloadComponentEntity.MessageAttr] = message
      it[ChatMessageEntity.MessageUIDAttr] = messageUID
      it[ChatMetaComponentEntity.MetaAttr] = meta
      it.init(parentChat, hidden, finished)
    }
  }
}

public fun SharedChangeScope.ChatCommitWidgetEntity(
  oids: List<String>,
  repositoryRoot: FileAddress,
  parentChat: AiChatEntity,
  message: AiChatMessage,
  hidden: Boolean = false,
  meta: ChatMessageMeta?,
): ChatCommitWidgetEntity {
  // The entity is keyed by the list of oids itself.
  return withKey(oids) {
    ChatCommitWidgetEntity.new {
      it[ChatCommitWidgetEntity.OidsAttr] = oids
      it[ChatCommitWidgetEntity.RepositoryRootAttr] = repositoryRoot
      it[ChatPayloadComponentEntity.MessageAttr] = message
      it[ChatMetaComponentEntity.MetaAttr] = meta
      it.init(parentChat, hidden = hidden, finished = true)
    }
  }
}

public fun SharedChangeScope.ChatTextWidgetEntity(
  content: String,
  parentChat: AiChatEntity,
): ChatTextWidgetEntity {
  // Unlike the other constructors, no withKey is used here.
  return ChatTextWidgetEntity.new {
    it[ChatTextWidgetEntity.ContentAttr] = content
    it.init(parentChat, hidden = false, finished = true)
  }
}

private fun <Type : ChatComponentEntity> EntityBuilder.Target<Type>.init(
  parentChat: AiChatEntity,
  hidden: Boolean,
  finished: Boolean,
) {
  this[Durable.storageKeyAttr] = workspaceDbStorageKey
  // The creation time is the value that lastUpdateTime later compares.
  this[ChatComponentEntity.TimeAttr] = Clock.System.now().toEpochMilliseconds()
  this[ChatComponentEntity.ParentChatAttr] = parentChat
  this[ChatComponentEntity.HiddenAttr] = hidden
  this[ChatComponentEntity.FinishedAttr] = finished
}
