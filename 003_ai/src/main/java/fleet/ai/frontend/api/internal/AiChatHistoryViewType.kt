/*
 * Registers the chat history panel view and renders it: chats that have component entities, most
 * recently updated first, each row with a context menu and an inline rename input, plus a
 * confirmed delete flow. registerAiChatHistoryViewType publishes the shared layout in a worker,
 * then registers a view type whose content reads aiChats and selectedChatState and shows either
 * emptyState or a list tree whose rows come from chatItemView. One renamedItem state cell is
 * created per content evaluation and passed to every row. deleteChat asks for confirmation, moves
 * the focused window's conversation panel to another chat if the deleted one is showing, and only
 * then deletes the entity.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.navigation.frontend.api.AiChatHistoryLocation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.defaultChatType
import fleet.compose.foundation.onFocusLost
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.AirConversationsHistoryPanelEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.conversationPanel
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.navigation.frontend.api.AiChatLocation
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.aiChatViewType
import fleet.navigation.frontend.api.airAiChatHistoryViewType
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.onDestroy
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType
import elnovia.ui.components.TextInput
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tree.defaultTreeItemHeight
import elnovia.ui.components.tree.ListTreeLayout
import elnovia.ui.components.tree.ListTreeModel
import elnovia.ui.components.tree.TreeItemDelegate
import elnovia.ui.components.tree.treeState
import elnovia.ui.components.Text
import androidx.compose.foundation.layout.Column
import fleet.compose.theme.ai.AirDesignIcons
import fleet.compose.theme.components.VerticalSpace
import fleet.compose.theme.components.designIcon
import fleet.compose.theme.text.BoldSecondaryFontFamily
import fleet.compose.theme.text.SecondaryFontFamily
import elnovia.ui.core.boundary
import fleet.util.UID

/**
 * Builder for AiChatHistoryLocation that opens a single View built by
 * AiChatHistoryRendererFactory; registerAiChatHistoryViewType below registers
 * airAiChatHistoryViewType separately and does not use it.
 */
internal val aiChatHistoryViewType: ViewTypeBuilder<AiChatHistoryLocation>.() -> Open<AiChatHistoryLocation> = {
  Open<AiChatHistoryLocation> {
    View(build = AiChatHistoryRendererFactory)
  }
}

fun ContributionScope.registerAiChatHistoryViewType() {
  // The worker runs in the contribution scope, apart from the view registration that follows.
  worker {
    publishSharedLayoutWithTheSameUID(AirConversationsHistoryPanelEntity)
  }
  // Content is rebuilt from the entity database each time it is evaluated, so chat list order and
  // the selected uid reflect the current state of the focused window.
  viewType(airAiChatHistoryViewType, AiChatHistoryLocation.serializer()) { Open { location: AiChatHistoryLocation ->
    viewTypeDescription(
      content = { context: ElnoviaContext ->
        val aiChats = aiChats(location)
        val pluginScope = context.plugin()
        val renamedItem = context.state<AiChatEntity?> { null }
        val selectedChatId = selectedChatState(location)
        if (aiChats.isEmpty()) {
          // Shown when no chat has any ChatComponentEntity pointing at it, even if empty chat
          // entities exist.
          context.emptyState()
        } else {
          // Rows are keyed by the AiChatItem id, and items keep the order from aiChats, newest
          // first.
          treeState(
            context = context,
            treeModel = ListTreeModel(
              k = { it.id },
              items = aiChats.map { chatEntity ->
                val chatItem = AiChatItem(
                  entity = chatEntity,
                  deleteChat = {
                    deleteChat(chatEntity)
                  }
                )
                // The row highlight comes from comparing each chat's uid with selectedChatId, read
                // once for the whole list; a null selectedChatId highlights no row.
                val delegate = TreeItemDelegate.DefaultTreeItemDelegate { context: ElnoviaContext, opts: ListItemOpts ->
                  context.chatItemView(
                    pluginScope = pluginScope,
                    chat = chatEntity,
                    opts = opts,
                    renamedItem = renamedItem,
                    isSelected = chatEntity.uid == selectedChatId
                  )
                }
                // Each list item pairs the data item, which carries the delete callback, with the
                // delegate that draws it.
                chatItem to delegate
              },
              opts = ListTreeModel.Opt.OnClickStrategy.FocusForChildren
            ),
            treeLayout = ListTreeLayout
          )
        }
      }
    )
  } }
}

/**
 * Suspends until the user answers the dialog; deletion, and any navigation, happens only after an
 * explicit confirmation.
 */
internal suspend fun deleteChat(chat: AiChatEntity) {
  val action = showAlertDialog(
    title = "Delete Chat",
    description = "Do you want to delete \u201c${chat.name.value}\u201d chat? It won\u2019t be possible to restore the chat.",
    window = lastFocusedWindow(),
    actions = arrayOf(
      AlertDialogAction.Cancel("Cancel"),
      AlertDialogAction.Confirm("Delete", destructive = true)
    )
  )
  // Cancel, or any other action type returned by the dialog, leaves the chat untouched.
  if (action.type != AlertDialogActionType.Confirm) {
    return
  }
  // Only the last focused window's panel is checked; other windows showing this chat are not
  // redirected here.
  val conversationPanel = lastFocusedWindowLayout().conversationPanel
  val lastChat = conversationPanel?.currentChatTab?.chat
  // Navigation runs before the delete, so the panel is moved off the chat while the entity still
  // exists.
  if (lastChat == chat) {
    // the most recently updated non-empty chat other than the deleted one
    val nextChat = AiChatEntity.all()
      .filter { entities(ChatComponentEntity.ParentChatAttr, it).isNotEmpty() && it != chat }
      .minByOrNull { -it.lastUpdateTime() }
    // minByOrNull on the negated update time picks the latest chat: times 5 and 9 give -5 and -9,
    // so the chat updated at 9 wins; with no other non-empty chat the result is null.
    if (nextChat != null) {
      navigate(
        aiChatViewType,
        AiChatLocation(
          chatId = nextChat.uid,
          source = nextChat.source,
          type = defaultChatType()
        ),
        ShowOpts(requestFocus = true, window = lastFocusedWindow())
      )
    } else {
      // Fallback when no other chat has content: open the chat view with no chatId and the User
      // source.
      navigate(
        aiChatViewType,
        AiChatLocation(
          chatId = null,
          source = AiChatSource.User,
          type = defaultChatType()
        ),
        ShowOpts(requestFocus = true, window = lastFocusedWindow())
      )
    }
  }
  // The delete runs in a database change transaction, whether or not the chat was the current one.
  change {
    delete(chat)
  }
}

/**
 * Inline editor for renaming a chat; isRenaming is shared with the caller and is switched off on
 * cancel, on focus loss, when the editor is destroyed, and after a successful commit.
 */
@Composable
internal fun ElnoviaContext.chatItemRenameView(
  pluginScope: PluginScope,
  chat: AiChatEntity,
  isRenaming: StateCell<Boolean>,
) {
  boundary {
    // Remembered so the same requester survives recomposition, which keeps the focus effect below
    // from being relaunched.
    val focusRequester = remember { FocusRequester() }
    val errorState = state<ValidationError?> { null }

    requestFocusOnRenameStart(focusRequester, isRenaming)
    // Leaving composition while still renaming is treated like a cancel.
    onDestroy { StopRenamingOnCancel(isRenaming)() }

    // The input starts with the current name fully selected, and every edit is checked again by
    // validateName, whose result is kept in errorState.
    val state = textInputModel(
      initialText = chat.name.value,
      selectAll = true,
      onChange = { _, text ->
        errorState.update { chat.validateName(text) }
      },
      onCancel = { _, _ ->
        isRenaming.update { false }
      },
      onCommit = { scope, text ->
        if (errorState.readNonReactive() == null) {
          // The rename is handled before renaming is stopped, so it runs while the editor is still
          // marked as renaming.
          HandleRenameInput(errorState = errorState, pluginScope = pluginScope, chat = chat, isRenaming = isRenaming)(scope, text)

          StopRenamingOnSubmit(isRenaming = isRenaming)()
        }
      }
    )

    // The same focus border and transparent background are used in the default, focused and
    // disabled states, so the editor looks the same whatever its state.
    val style = defaultTextInputStyle().let { tis ->
      // text input custom styles
      tis.copy(
        colors = tis.colors.copy(
          default = tis.colors.default.copy(
            border = theme[ThemeKeys.treeFocusBorder],
            background = Color.Transparent,
          ),
          focused = tis.colors.focused.copy(
            border = theme[ThemeKeys.treeFocusBorder],
            background = Color.Transparent,
          ),
          disabled = tis.colors.disabled.copy(
            border = theme[ThemeKeys.treeFocusBorder],
            background = Color.Transparent,
          ),
        ),
        contentPadding = PaddingValues(horizontal = 8.dp),
        multiline = false,
        minHeight = 18.dp,
      )
    }

    TextInput(
      model = state,
      modifier = Modifier
        .padding(start = 6.dp, end = 6.dp)
        .height(defaultTreeItemHeight())
        .focusRequester(focusRequester)
        .onFocusLost {
          // Clicking away ends renaming through the same cancel path as destruction.
          StopRenamingOnCancel(isRenaming = isRenaming)()
        }
        .validationErrorPopup(error = errorState.read(), modifier = Modifier.padding(start = 6.dp, top = 2.dp).widthIn(max = 400.dp)),
      contentDescription = chat.name.value,
      style = style
    )
  }
}

@Composable
internal fun ElnoviaContext.chatItemView(
  pluginScope: PluginScope,
  chat: AiChatEntity,
  opts: ListItemOpts,
  renamedItem: StateCell<AiChatEntity?>,
  isSelected: Boolean,
) {
  boundary {
    // Selection is taken from the open chat's uid rather than the list's own selection, so the
    // highlight follows the conversation panel.
    val cellColors = itemCellColors(opts.copy(isSelected = isSelected))

    // The cursor border is used only when the row is the cursor and selection borders are enabled;
    // otherwise the default cell colors are kept.
    val colors =
      if (opts.selectionBorderEnabled && opts.isCursor) {
        cellColors.copy(selectionBorderColor = theme[ThemeKeys.listItemCursorBorder])
      } else cellColors

    // Every row gets a context menu built from the shared renamedItem cell, the chat and the
    // plugin scope.
    withMenu(menuTrigger = chatItemMenuBuilder(renamedItem, chat, pluginScope)) {
      chatItemLayout(colors, chat, opts)()
    }
  }
}

@Composable
private fun ElnoviaContext.requestFocusOnRenameStart(focusRequester: FocusRequester, isRenaming: Cell<Boolean>) {
  // Keyed on the remembered requester, so the effect runs once per composition of the editor and
  // asks for focus only if renaming is already on at that time.
  LaunchedEffect(focusRequester) {
    if (isRenaming.readNonReactive()) {
      focusRequester.requestFocus()
    }
  }
}

@Composable
internal fun ElnoviaContext.emptyState() {
  // Centered placeholder made of an icon and two text lines, filling the whole panel.
  BoxWithConstraints(Modifier.fillMaxSize()) {
    Column(
      Modifier.fillMaxSize(),
      horizontalAlignment = Alignment.CenterHorizontally,
      verticalArrangement = Arrangement.Center
    ) {
      // Top spacing placed before the icon inside the centered column.
      VerticalSpace(20.dp)
      designIcon(
        context = this,
        icon = AirDesignIcons.agentIcon,
        tint = theme.get(ThemeKeys.emptyStateSecondaryIconColor),
        modifier = Modifier
          .padding(bottom = 10.dp),
        contentDescription = "air icon"
      )
      Column(
        Modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        cursorScope = false
      ) {
        Text(
          text = "AIR",
          fontFamily = BoldSecondaryFontFamily,
          color = theme.get(ThemeKeys.emptyStateSecondaryColor)
        )
        VerticalSpace(4.dp)
        // Secondary line placed under the title, drawn in the empty-state popup color and a medium
        // weight.
        Text(
          text = "No conversation selected",
          fontWeight = FontWeight.W500,
          fontFamily = SecondaryFontFamily,
          color = theme.get(ThemeKeys.emptyStateOpenPopupColor)
        )
      }
    }
  }
}

/** The chats that have content, most recently updated first. */
internal fun aiChats(location: AiChatHistoryLocation): List<AiChatEntity> =
  AiChatEntity.all()
    .filter { entities(ChatComponentEntity.ParentChatAttr, it).isNotEmpty() }
    .sortedBy { -it.lastUpdateTime() }

/** The uid of the chat open in the last focused window's conversation panel, or null. */
internal fun selectedChatState(location: AiChatHistoryLocation): UID? =
  lastFocusedWindowLayout().conversationPanel?.currentChatTab?.chat?.uid
