/*
 * Builds the rows of an AI completion execution history view. Each completion gets a list row
 * showing its start time, timing, provider and state, and an expandable tree of what it was called
 * with. completionTreeItem picks children by call kind: task parameters become key/value leaves,
 * JSON parameters become nested JSON trees, and LLM chat messages become one leaf per role or
 * function part. The decoration composables render each leaf as an icon, key, value type and a
 * one-line value, colored from the editor color scheme through getValueStyleAndColor and
 * getElnoviaStyleAndColor. withCopyAction wraps content with copy-to-clipboard actions.
 */
package fleet.ai.completion.frontend.debug.history

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.utils.attributes.Attributes

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.modifiers.MenuAction
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.contrast
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.clipboard.setClipboardText
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.util.Random

import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.editorScheme
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.core.contextActions
import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.withModifier

/**
 * Root tree node for one completion. It is expandable when a response exists, when the call is
 * mocked or LLM, or when a task call has at least one parameter key. Children are produced inside
 * the children lambda, so they are built from the call's current contents each time the tree asks
 * for them. A mocked call yields no children.
 */
internal fun completionTreeItem(metadata: AiCompletionExecutionMetadata): TreeItem<Any> =
  TreeItem(
    id = Unit,
    anchor = metadata,
    isExpandable = metadata.response != null || when (val call = metadata.call) {
      is AiCompletionExecutionMetadata.Call.Mocked -> true
      is AiCompletionExecutionMetadata.Call.Task -> ! call.params.keys.isEmpty()
      is AiCompletionExecutionMetadata.Call.LLM -> true
    },
    children = {
      when (val call = metadata.call) {
        is AiCompletionExecutionMetadata.Call.Mocked -> emptyList()
        is AiCompletionExecutionMetadata.Call.Task -> call.params.keys.map { key ->
          val attribute = call.params.attributes[key]
          // Only JSON-typed attributes are parsed into a subtree. If parsing fails, jsonRoot is
          // null and jsonElementTreeItem renders a red "Can't parse JSON" leaf instead of
          // throwing. Every other attribute, including a missing one (null), becomes a flat leaf.
          if (attribute is Attributes.Value.Json) {
            // For JSON let's expand attribute value to a tree item of JSON structure
            val jsonRoot = tryParseJsonObject(attribute.display)
            // The key's fqdn labels the JSON root, so its children appear as the parsed object's
            // fields beneath that name.
            jsonElementTreeItem(metadata, key.fqdn, jsonRoot)
          }
          else taskParamTreeItem(metadata, key.fqdn, attribute)
        }
        is AiCompletionExecutionMetadata.Call.LLM -> {
          // flatMap lets one message produce several leaves. For example, an assistant message
          // with text and a function call gives three rows (assistant, functionCall/name,
          // functionCall/content). listOfNotNull drops the parts whose let returned null, so an
          // assistant message with neither text nor a function call adds nothing.
          call.chat.messages.flatMap { message ->
            when (message) {
              is LLMChatSystemMessage -> listOfNotNull(taskParamTreeItem(metadata, "system", Attributes.Value.Text(message.content)))
              is LLMChatUserMessage -> listOfNotNull(taskParamTreeItem(metadata, "user", Attributes.Value.Text(message.content)))
              is LLMChatAssistantMessage -> listOfNotNull(
                message.content?.let { taskParamTreeItem(metadata, "assistant", Attributes.Value.Text(it)) },
                message.functionCall?.let { taskParamTreeItem(metadata, "functionCall/name", Attributes.Value.Text(it.functionName)) },
                message.functionCall?.let { taskParamTreeItem(metadata, "functionCall/content", Attributes.Value.Text(it.content)) },
              )
              is LLMChatFunctionMessage -> listOfNotNull(
                taskParamTreeItem(metadata, "functionName", Attributes.Value.Text(message.functionName)),
                taskParamTreeItem(metadata, "functionResult", Attributes.Value.Text(message.content)),
              )
            }
          }
        }
      }
    },
    comp = { _, _ -> },
  )

/**
 * The metadata serves as both the item key and the value passed to the row decoration.
 */
internal fun completionListItem(metadata: AiCompletionExecutionMetadata): ListItem<Any> =
  ListItem(metadata, metadata) { opts ->
    CompletionListItemDecoration(opts, metadata)
  }

/**
 * Lays out one list row: the file icon for the call's address, the local time of day the call
 * started, a timing header, the provider name after a dash, and the state icon. Every text piece
 * is built with opts.matcher.
 */
@Composable
internal fun ElnoviaContext.CompletionListItemDecoration(
  opts: ListItemOpts,
  metadata: AiCompletionExecutionMetadata
) {
  defaultListCell(
    opts = opts,
    colors = { itemCellColors(opts) },
    modifier = defaultConstrainingListCellModifier.fillMaxWidth(),
    content = { colors ->
      val localTime = Instant.fromEpochMilliseconds(metadata.call.start.millis)
        .toLocalDateTime(TimeZone.currentSystemDefault()).time
      Icon(fileIcon(metadata.call.address))
      Spacer(Modifier.width(4.dp))
      UiText(
        text = buildStringWithMatcher(
          """${localTime} """,
          opts.matcher,
          color = colors.text
        ),
        style = TextStyleKeys.Default,
        trim = Trim.Middle
      )
      val header = run {
        // Mocked calls show "(Mocked) " in place of timing. Otherwise the context duration and
        // optional response duration go in braces, e.g. 120 and 30 give "{120ms + 30ms} ", and no
        // response gives "{120ms} ".
        if (metadata.call is AiCompletionExecutionMetadata.Call.Mocked) {
          "(Mocked) "
        }
        else {
          // "{<duration>ms}" or "{<duration>ms + <response duration>ms}"
          val responseSuffix = metadata.response?.let { response -> " + ${response.duration.millis}ms}" } ?: "}"
          "{${metadata.context.duration.millis}ms${responseSuffix} "
        }
      }
      UiText(
        text = buildStringWithMatcher(
          header,
          opts.matcher,
          color = colors.secondaryText.applyAlpha(contrast)
        ),
        style = TextStyleKeys.Default,
        trim = Trim.Middle
      )
      UiText(
        text = buildStringWithMatcher(
          """— ${metadata.call.completionProviderName} """,
          opts.matcher,
          color = colors.text
        ),
        style = TextStyleKeys.Default,
        trim = Trim.Middle
      )
      CompletionProgressIndicator(metadata)
    }
  )
}

/**
 * Non-expandable leaf for one named value. The id is a fresh random Long on each call, so two
 * leaves with the same key still get distinct ids. toString is the key.
 */
fun taskParamTreeItem(anchor: Any, key: String, value: Attributes.Value?): TreeItem<Any> =
  TreeItem(
    id = Random.nextLong(),
    anchor = anchor,
    isExpandable = false,
    toString = key,
    comp = { path, opts ->
      TaskParamTreeItemDecoration(
        path = path,
        opts = opts,
        key = key,
        value = value,
      )
    }
  )

/**
 * Renders a leaf as "key = {ValueClass} value". A null value is shown as "key: Unresolved
 * attribute", with the key in the theme's dangerous-text color.
 */
@Composable
fun ElnoviaContext.TaskParamTreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  key: String,
  value: Attributes.Value?,
) {
  TreeItemDecoration(
    path = path,
    opts = opts,
    colors = { itemCellColors(it) },
    modifier = Modifier
      .padding(start = defaultTreeItemStartPadding(), end = defaultTreeItemEndPadding()),
    decorationContent = { _, _, colors ->
      Icon(
        when {
          // JSON values get the variable icon. Every other case, including a null value, gets the
          // primitive icon.
          value is Attributes.Value.Json -> IconKeys.DebuggerNodes.Variable
          else -> IconKeys.DebuggerNodes.Primitive
        }
      )
      Spacer(Modifier.width(2.dp))
      val color = when {
        // The key and separator use the normal text color only when a value exists.
        value != null -> colors.text
        else -> theme[ThemeKeys.TextDangerous]
      }
      UiText(
        text = buildStringWithMatcher(
          key,
          opts.matcher,
          color = color
        ),
        style = TextStyleKeys.Default,
        trim = Trim.Middle
      )
      UiText(
        text = buildStringWithMatcher(
          if (value != null) " = " else ": ",
          opts.matcher,
          color = color
        ),
        style = TextStyleKeys.Default,
        trim = Trim.Middle
      )
      when {
        value != null -> {
          // The bracketed runtime class name shows which Attributes.Value kind the value is, in
          // dimmed secondary text.
          UiText(
            text = buildStringWithMatcher(
              """{${value::class.simpleName}} """,
              opts.matcher,
              color = colors.secondaryText.applyAlpha(contrast)
            ),
            style = TextStyleKeys.Default,
            trim = Trim.Middle
          )
          val (valueTextSpec, valueColor) = getValueStyleAndColor(value)
          val display = value.display
          // The shown value is trimmed and its newlines replaced by a literal backslash-n so it
          // stays on one line, while the tooltip keeps the full text. For example, " a\nb " shows
          // as a\nb, and Text values are also wrapped in quotes, giving "a\nb".
          val shortValue = display.trim().replace("\n", """\n""")
          val text = if (value is Attributes.Value.Text) "\"${shortValue}\"" else shortValue
          withTooltip(display) {
            UiText(
              text = buildStringWithMatcher(
                text,
                opts.matcher,
                color = valueColor
              ),
              style = valueTextSpec,
              trim = Trim.Middle
            )
          }
        }
        else -> {
          UiText(
            text = buildStringWithMatcher(
              """Unresolved attribute""",
              opts.matcher,
              color = color
            ),
            style = TextStyleKeys.Default,
            trim = Trim.Middle
          )
        }
      }
    }
  )
}

/**
 * Recursively mirrors a JSON element as tree items. Object entries become children keyed by
 * property name, and array elements become children keyed by index string: {"a":[1,2]} gives a,
 * then 0 and 1 under it. Only non-empty objects and arrays are expandable. The id is the element
 * itself, or a random Long when the element is null.
 */
fun jsonElementTreeItem(anchor: Any, key: String?, value: JsonElement?): TreeItem<Any> =
  TreeItem(
    id = value ?: Random.nextLong(),
    anchor = anchor,
    isExpandable = when (value) {
      is JsonObject -> value.isNotEmpty()
      is JsonArray -> value.isNotEmpty()
      else -> false
    },
    children = {
      when (value) {
        is JsonObject -> value.entries.map { (k, v) -> jsonElementTreeItem(anchor, k, v) }
        is JsonArray -> value.mapIndexed { idx, v -> jsonElementTreeItem(anchor, idx.toString(), v) }
        else -> emptyList()
      }
    },
    toString = key,
    comp = { path, opts ->
      JsonElementTreeItemDecoration(
        path = path,
        opts = opts,
        key = key,
        value = value,
      )
    }
  )

/**
 * Same layout as the task leaf, but a null key (not passed by the callers in this file) skips the
 * key and separator. A null value, which comes only from a failed parse at the root, is drawn with
 * the error icon.
 */
@Composable
fun ElnoviaContext.JsonElementTreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  key: String?,
  value: JsonElement?,
) {
  TreeItemDecoration(
    path = path,
    opts = opts,
    colors = { itemCellColors(it) },
    modifier = Modifier
      .padding(start = defaultTreeItemStartPadding(), end = defaultTreeItemEndPadding()),
    decorationContent = { _, _, colors ->
      when (value) {
        is JsonObject -> Icon(IconKeys.DebuggerNodes.Variable)
        is JsonArray -> Icon(IconKeys.DebuggerNodes.Variable)
        is JsonPrimitive -> Icon(IconKeys.DebuggerNodes.Primitive)
        else -> Icon(IconKeys.Error)
      }
      Spacer(Modifier.width(2.dp))
      val color = when {
        value != null -> colors.text
        else -> theme[ThemeKeys.TextDangerous]
      }
      if (key != null) {
        UiText(
          text = buildStringWithMatcher(
            key,
            opts.matcher,
            color = color
          ),
          style = TextStyleKeys.Default,
          trim = Trim.Middle
        )
        UiText(
          text = buildStringWithMatcher(
            if (value != null) " = " else ": ",
            opts.matcher,
            color = color
          ),
          style = TextStyleKeys.Default,
          trim = Trim.Middle
        )
      }
      when {
        value != null -> {
          UiText(
            text = buildStringWithMatcher(
              """{${value::class.simpleName}} """,
              opts.matcher,
              color = colors.secondaryText.applyAlpha(contrast)
            ),
            style = TextStyleKeys.Default,
            trim = Trim.Middle
          )
          // Non-string primitives, meaning numbers, booleans and the JSON null literal, use the
          // number color. Strings, objects and arrays use the string color.
          val (valueTextSpec, valueColor) = when {
            value is JsonPrimitive && ! value.isString -> getElnoviaStyleAndColor(editorScheme.number)
            else -> getElnoviaStyleAndColor(editorScheme.string)
          }
          // toString yields serialized JSON, so strings keep their quotes and an object or array
          // shows its whole subtree on one line. The tooltip carries the same text before newline
          // escaping.
          val display = value.toString()
          val shortValue = display.trim().replace("\n", """\n""")
          withTooltip(display) {
            UiText(
              text = buildStringWithMatcher(
                shortValue,
                opts.matcher,
                color = valueColor
              ),
              style = valueTextSpec,
              trim = Trim.Middle
            )
          }
        }
        else -> {
          UiText(
            text = buildStringWithMatcher(
              """Can't parse JSON""",
              opts.matcher,
              color = color
            ),
            style = TextStyleKeys.Default,
            trim = Trim.Middle
          )
        }
      }
    }
  )
}

/**
 * Maps each of the four execution states to an icon with a matching tooltip. The when is
 * exhaustive, so every state shows exactly one indicator.
 */
@Composable
internal fun ElnoviaContext.CompletionProgressIndicator(metadata: AiCompletionExecutionMetadata) {
  when (metadata.state) {
    AiCompletionExecutionMetadata.State.IN_PROGRESS -> withTooltip("In Progress") {
      Icon(IconKeys.Spinner)
    }
    AiCompletionExecutionMetadata.State.COMPLETED -> withTooltip("Completed") {
      Icon(IconKeys.Debugger.SessionStateReady)
    }
    AiCompletionExecutionMetadata.State.FAILED -> withTooltip("Failed") {
      Icon(IconKeys.Debugger.SessionStateProcessFinished)
    }
    AiCompletionExecutionMetadata.State.CANCELLED -> withTooltip("Cancelled") {
      Icon(IconKeys.Debugger.SessionStateStop)
    }
  }
}

/**
 * Chooses an editor-scheme key by value kind: booleans get boolean styling, Long and Double get
 * number styling, and Text, Bytes and Json all get string styling.
 */
@Composable
private fun ElnoviaContext.getValueStyleAndColor(value: Attributes.Value): Pair<ThemeKey<TextSpec>, Color> {
  return when (value) {
    is Attributes.Value.Bool -> getElnoviaStyleAndColor(editorScheme.boolean)
    is Attributes.Value.Long, is Attributes.Value.Double -> getElnoviaStyleAndColor(editorScheme.number)
    is Attributes.Value.Text, is Attributes.Value.Bytes, is Attributes.Value.Json -> getElnoviaStyleAndColor(editorScheme.string)
  }
}

/**
 * Turns an editor text-attributes key into a text style and color. Italic is checked first, so an
 * italic bold font renders italic only. Bold and semibold both map to SemiBold. No font modifier,
 * or one with none of these flags, gives Default. A missing foreground color falls back to the
 * theme's primary text color, and contrast alpha is applied to the result.
 */
@Composable
private fun ElnoviaContext.getElnoviaStyleAndColor(textAttrsKey: TextAttributesKey): Pair<ThemeKey<TextSpec>, Color> {
  val textAttrs = theme.textAttrs(textAttrsKey)
  val fontModifier = textAttrs.fontModifier
  val textStyle = when {
    fontModifier == null -> TextStyleKeys.Default
    fontModifier.italic -> TextStyleKeys.DefaultItalic
    fontModifier.bold -> TextStyleKeys.DefaultSemiBold
    fontModifier.semiBold -> TextStyleKeys.DefaultSemiBold
    else -> TextStyleKeys.Default
  }
  val textColor = textAttrs.foregroundColor ?: theme[ThemeKeys.TextPrimary]
  val coloredWithContrast = textColor.applyAlpha(contrast)
  return textStyle to coloredWithContrast
}

/**
 * With null text, content is rendered unchanged and no copy action is attached. Otherwise a
 * dropdown menu entry always copies the text, while the context action bound to the standard Copy
 * shortcut is added only when enabled is true.
 */
@Composable
internal fun ElnoviaContext.withCopyAction(
  name: String,
  text: String?,
  enabled: Boolean,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  if (text == null) return content()

  // Both locals are read during composition because the callbacks below run later, outside it.
  val windowManager = LocalWindowManager.current
  val pluginScope = LocalPluginScope.current

  val modifier = Modifier
    .let {
      if (enabled)
        it.contextActions(
          buildAction(ActionId("ai-completion-history-tree/copy"), name) {
            shortcut(CommonTrigger.Copy)
            callback { windowManager.setClipboardText(text) }
          },
        )
      else it
    }
    .menu { _ ->
      listOf(
        MenuAction.DropDownMenuAction(name) {
          // The menu callback copies inside a coroutine launched in the plugin scope, whereas the
          // shortcut callback calls setClipboardText directly.
          pluginScope.launch { windowManager.setClipboardText(text) }
        }
      )
    }
  withModifier(modifier) {
    content()
  }
}

// Returns null when the input is not valid JSON
private fun tryParseJsonObject(input: String): JsonElement? = runCatching { lenientJson.parseToJsonElement(input) }.getOrNull()
/**
 * isLenient lets the parser accept input that is not strict JSON, such as unquoted keys and string
 * values, so more attribute text turns into a tree.
 */
private val lenientJson = Json { isLenient = true }
