/*
 * Renders one chat message text chunk in Compose: plain chunks become trimmed focusable text, and
 * Markdown chunks become annotated text with clickable links, inline icons and inline buttons.
 * While the Markdown is converted, the node callback appends tag placeholders into the string and
 * records the icon keys and buttons behind them in two sets. Afterwards those sets are turned into
 * the inlineContent map, keyed by the same tag strings, so the tags built during parsing and
 * during map building must match exactly. Action buttons resolve against an action context taken
 * from the visible panel of the window layout, or otherwise from the chat's own collector.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em

import com.jetbrains.rhizomedb.exists

import fleet.ai.common.LinkType
import fleet.ai.common.completeOrNull
import fleet.ai.common.decodeFileAddress
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.attachments.AiAttachmentBranch
import fleet.ai.frontend.markdown.GOTO_BUTTON
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.markdown.inlineLink
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.common.log
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.actions.windowEntity
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.windowLayout
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.ui.gotoPanel.passedQuery
import fleet.frontend.ui.tabs.getCurrentTabEntity
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.AiChatSource
import fleet.util.UID
import fleet.util.logging.KLoggers

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.model.presentation
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.actionContextCollector
import elnovia.ui.core.boundary
import elnovia.ui.loop.localWindowManager
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode

/**
 * Only used for the debug message when collecting a panel's action context fails.
 */
private val logger = KLoggers.logger(ChatMessageChunk.Text.Plain::class)

/**
 * Wraps either chunk kind in a box whose modifier adds right-click editing for user-owned
 * messages; Markdown chunks also need the session and source for link-navigation reports.
 */
@Composable
fun ElnoviaContext.renderTextChunk(
  chunk: ChatMessageChunk.Text,
  message: ChatComponentEntity,
  session: UID,
  chatSource: AiChatSource,
) {
  boundary {
    Box(
      modifier = rightClickOnEdit(Modifier, message),
    ) {
      when (chunk) {
        is ChatMessageChunk.Text.Markdown ->
          renderMarkdownTextChunk(chunk, session, chatSource)
        is ChatMessageChunk.Text.Plain ->
          renderPlainTextChunk(chunk)
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderPlainTextChunk(chunk: ChatMessageChunk.Text.Plain) {
  UiText(chunk.content.trim(),
         paragraphStyle = NoriaParagraphStyle.multiline,
         modifier = Modifier.focusable())
}

@Composable
private fun ElnoviaContext.renderMarkdownTextChunk(chunk: ChatMessageChunk.Text.Markdown,
                                                 session: UID,
                                                 chatSource: AiChatSource,
) {
  // Node offsets from the parser index into this trimmed string, so the same trimmed content must
  // be passed to inlineLink and goToChatButton.
  val content = chunk.content.trim()

  val pluginScope = getCurrent(localPluginScope)
  val windowManager = getCurrent(localWindowManager)
  // Sets deduplicate, so ten links sharing one icon still produce a single inlineContent entry for
  // that icon's tag.
  val uniqueInlineIcons = mutableSetOf<ThemeKey<String>>()
  val actionLinks = mutableSetOf<GoToUiChatButton>()
  // Captured at composition time and force-unwrapped later inside the link click listener.
  val currentWindow = lastFocusedWindow()

  // The callback returns true for nodes it has appended itself and false for all other nodes.
  val parsedMarkdown: AnnotatedString = markdownToAnnotatedString(content) { node ->
    val inlineLink = node.inlineLink(content)
    if (inlineLink != null) {
      // A non-null type marks an attachment-style link, drawn in primary text colour on the
      // attachment background; a null type is an ordinary URL drawn in link colour.
      val type = InlineLinkInfo.decodeType(inlineLink.linkDest)
      builder.withLink(
        LinkAnnotation.Url(url = inlineLink.linkDest, styles =
          if (type != null) {
            TextLinkStyles(
              style = SpanStyle(
                color = theme[ThemeKeys.textPrimary],
                background = theme[AiThemeKeys.aiAttachmentBackgroundDefault],
              ),
              hoveredStyle = SpanStyle(textDecoration = TextDecoration.Underline),
            )
          } else TextLinkStyles(
            style = SpanStyle(color = theme[ThemeKeys.linkTextDefault]),
            hoveredStyle = SpanStyle(textDecoration = TextDecoration.Underline),
          ),
          linkInteractionListener = {
            val url = (it as LinkAnnotation.Url).url
            val isDocumentationLink = url.startsWith(DOCUMENTATION_LINK_PREFIX)
            AiReports.NavigateToLink.log(session.id, chatSource, isDocumentationLink)
            InlineLinkInfo.navigate(url,
              pluginScope,
              currentWindow!!,
              windowManager)
          }
        )
      ) {
        // Picks an icon per link type; a File link gets an icon only when its destination decodes
        // to a complete file address, otherwise no icon is shown.
        if (type != null) {
          val icon = when (type) {
            is LinkType.Chat -> IconKeys.Air.chat
            is LinkType.Codebase -> IconKeys.Ai.code
            is LinkType.File -> {
              val fileAddress = decodeFileAddress(inlineLink.linkDest).completeOrNull()?.fileAddress
              if (fileAddress != null) {
                fileIcon(fileAddress)
              }
              else null
            }
            is LinkType.Commit,
            is LinkType.WorkingScope
              -> IconKeys.Vcs.commit
            is LinkType.Branch -> AiAttachmentBranch.icon(type.refname)
            is LinkType.Changes -> IconKeys.Vcs.diff
            is LinkType.Folder -> IconKeys.folder
          }
          // The icon placeholder goes before the link text; its tag is resolved later through the
          // inlineContent map built from uniqueInlineIcons.
          if (icon != null) {
            uniqueInlineIcons.add(icon)
            builder.appendInlineContent(linkIconTag(icon))
          }
        }
        // A chat link whose referenced chat can no longer be dereferenced or no longer exists is
        // prefixed with a deleted-chat marker, but its text is still shown.
        if (type is LinkType.Chat) {
          val chat = type.durableRef.derefOrNull()
          if (chat != null && chat.exists()) {
            builder.append(inlineLink.linkText)
          } else {
            builder.append("<deleted-chat>")
            builder.append(inlineLink.linkText)
          }

        } else {
          builder.append(inlineLink.linkText)
        }
      }
      return@markdownToAnnotatedString true
    }
    else node.goToChatButton(content)?.let { button ->
      actionLinks.add(button)
      // The button's tag is the key later matched in the inlineContent map.
      builder.appendInlineContent(button.tag)
      return@markdownToAnnotatedString true
    }
    false
  }

  val currentTab = getCurrentTabEntity()
  // Falls back to the layout of the last focused window when there is no current tab
  val windowLayout: WindowLayoutEntity = currentTab?.windowLayout() ?: lastFocusedWindow().layout()

  // Remembered so the same collector survives recomposition; it is attached to both the wrapper
  // and the text modifier.
  val chatActionContextCollector = remember { ActionContextCollector() }

  withModifier(
    Modifier.actionContextCollector(chatActionContextCollector)
  ) {
    // A context from the visible panel wins; the chat collector is used only when the layout
    // yields null.
    val chatActionContext = windowLayout.collectAvailableActionContext() ?: chatActionContextCollector.collectActionContext()
    // The action set is computed once per composition slot; gotoAction uses first, which throws if
    // no action has the goto-panel identifier.
    val allActions: Set<Action> = remember { fleet.frontend.actions.allActions() }
    val gotoAction = remember {
      allActions.first { it.identifier == FleetActionIds.ShowGotoActionPanel.id }
    }

    UiText(
      text = parsedMarkdown,
      style = TextStyleKeys.defaultMultiline,
      paragraphStyle = NoriaParagraphStyle.multiline,
      modifier = Modifier.focusable().actionContextCollector(chatActionContextCollector),
      inlineContent = buildMap {
        // Keys here mirror the tags appended during parsing: linkIconTag for icons and each
        // button's tag for action links.
        uniqueInlineIcons.forEach { iconKey ->
          put(linkIconTag(iconKey), linkIconInlineTextContent(iconKey))
        }
        actionLinks.forEach { actionLink ->
          put(actionLink.tag, actionInlineTextContent(actionLink, pluginScope, chatActionContext, allActions, gotoAction))
        }
      },
    )
  }
}

private const val missingTooltipText = "The action is missing in the current context"

/**
 * Only the first visible panel is asked for a context; an IllegalStateException from it is logged
 * at debug level and turned into null, so the caller falls back to the chat collector.
 */
private fun WindowLayoutEntity.collectAvailableActionContext(): ActionContext? {
  val visiblePanel: SplitPanelEntity? = allPanels().firstOrNull { it.visible }
  return try {
    visiblePanel?.actionCollector?.collectActionContext(true)
  } catch (ise: IllegalStateException) {
    if (logger.isDebugEnabled) {
      logger.debug("""Failed to collect action context for the window layout: ${ise.message}""")
    }
    null
  }
}

/**
 * Links starting with this prefix are reported as documentation links when navigated.
 */
private const val DOCUMENTATION_LINK_PREFIX = "https://www.jetbrains.com/help/fleet"

/**
 * Adds a right-button click only for ChatMessageEntity messages owned by the user; the click puts
 * the message into the action context and performs the edit-message action, and all other messages
 * keep the modifier unchanged.
 */
private fun rightClickOnEdit(
  modifier: Modifier,
  message: ChatComponentEntity,
): Modifier = if (message is ChatMessageEntity && message.owner == ChatMessageOwner.User) {
  modifier.clickable({
    actionContext.put(AiDataKeys.AiChatMessage, message).performAction(AiActionIds.editMessage)
  }, mouseButton = MouseButton.Right)
} else modifier

/**
 * Each button occupies a fixed placeholder 200 sp wide and 2.2 em tall, vertically centred on the
 * text line.
 */
private fun actionInlineTextContent(
  link: GoToUiChatButton,
  pluginScope: PluginScope,
  actionContext: ActionContext,
  allActions: Set<Action>,
  gotoAction: Action,
): InlineTextContent {
  return InlineTextContent(
    placeholder = Placeholder(200.sp, 2.2f.em, PlaceholderVerticalAlign.TextCenter)
  ) {
    when (link) {
      is GoToUiChatButton.GoToAction -> {
        // An action whose identifier equals actionId is preferred. Otherwise a substring match is
        // used only when exactly one action identifier contains actionId.
        val action = allActions.firstOrNull { it.identifier.id == link.actionId }
          ?: allActions.filter { it.identifier.id.contains(link.actionId) }.singleOrNull()
        // When no action matches, a disabled button shows the raw action id with a tooltip saying
        // the action is unavailable here.
        if (action == null) {
          Button(modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp).tooltip(missingTooltipText),
                 onClick = {
                 },
                 title = link.actionId,
                 enabled = false)
          return@InlineTextContent
        }

        // The title comes from the context-specific presentation when there is one, else the
        // default name; clicking does not run the action but opens the goto-action panel with the
        // title as its query.
        val presentation = action.presentation(actionContext)
        val title = presentation?.name ?: action.defaultPresentation.name
        Button(
          modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
          onClick = {
            actionContext.put(passedQuery, title).performAction(gotoAction)
          },
          title = "Go to action: $title",
          shortcut = triggerToShortcut(action.identifier),
        )
      }
      is GoToUiChatButton.ShowSetting -> {
        // Navigation runs in the plugin scope and opens the setting's local location in the window
        // taken from the action context.
        Button(
          modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
          onClick = {
            pluginScope.launch {
              settingsViewType.navigate(SettingsNavigationTarget.LocationAndSettingsKey(link.settingId, SettingsLocation.LOCAL), ShowOpts(
                windowEntity = actionContext.windowEntity
              ))
            }
          },
          title = "Go to setting: ${link.settingId}")
      }
    }
  }
}

/**
 * A 20×18 sp placeholder holding a 16 dp icon with small padding, so the icon sits inline with the
 * link text.
 */
private fun linkIconInlineTextContent(iconKey: ThemeKey<String>): InlineTextContent =
  InlineTextContent(
    placeholder = Placeholder(20.sp, 18.sp, PlaceholderVerticalAlign.TextCenter)
  ) {
    fleet.compose.theme.components.Icon(iconKey = iconKey, modifier = Modifier.padding(horizontal = 2.dp, vertical = 1.dp), size = DpSize(16.dp, 16.dp))
  }

/**
 * The tag embeds the key's string form, so every distinct key yields a distinct placeholder tag
 * and one shared content entry.
 */
private fun linkIconTag(iconKey: ThemeKey<String>): String = "[link_icon_$iconKey]"

/**
 * Only GOTO_BUTTON nodes qualify; their first TEXT child must hold an id matched by word
 * characters, dots and dashes. For example "GoToAction id=Foo.bar" gives GoToAction("Foo.bar") and
 * "GoToSetting id=x-y" gives ShowSetting("x-y"); no id or any other prefix yields null.
 */
private fun ASTNode.goToChatButton(content: String): GoToUiChatButton? {
  if (type == GOTO_BUTTON) {
    val testNode = children.firstOrNull { it.type == MarkdownTokenTypes.TEXT } ?: return null
    val text = content.substring(testNode.startOffset, testNode.endOffset)
    return Regex("""id=([\w.-]+)""").find(text)?.groups?.get(1)?.value?.let { id ->
      when {
        text.startsWith("GoToAction") -> GoToUiChatButton.GoToAction(id)
        text.startsWith("GoToSetting") -> GoToUiChatButton.ShowSetting(id)
        else -> null
      }
    }
  }
  return null
}
