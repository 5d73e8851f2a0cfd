/*
 * Adds AI code conversion to the editor, gated by a boolean setting that defaults to off and is
 * stored only in the local location. showConvert opens an overlay interline under a selection and
 * stores on its entity the session id, the undo group, a range marker, the indent and both
 * language ids. The composable reads that entity back and draws the conversion toolbar inside the
 * editor's own horizontal scroll. looksLikeCode sorts text into code or prose using regexes and a
 * punctuation count, and buildPrompt builds the instruction text for the two languages.
 * registerAiCodeConversionTracker starts workers that load a classification model and track each
 * conversion interline.
 */
package fleet.ai.frontend.editor

import andel.editor.Editor
import andel.editor.EditorScrollKind
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.textLineAtOffset
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.common.document.createRangeMarker
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.editor.layout
import fleet.frontend.editor.registerModalEntity
import fleet.frontend.editor.scrollTo
import fleet.frontend.fus.ReportUtil
import fleet.frontend.lang.indent.currentLineIndent
import fleet.frontend.localPluginScope
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.util.UID
import fleet.util.enumSetOf
import fleet.util.openmap.BoundedOpenMap
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

val isAiCodeConversionEnabled: SettingsKey<Boolean> = SettingsKey(
  "ai.code.conversion.enabled",
  false,
  Boolean.serializer(),
  true,
  locations = enumSetOf(SettingsLocation.LOCAL),
)

/**
 * Every value comes from the interline's entity and the editor meta map. EditorLineHeightKey and
 * EditorHorizontalScrollState must be present in meta, or the `!!` lookups throw; a missing
 * GutterLayout gives a zero gutter width.
 */
@Composable
fun ElnoviaContext.aiCodeConversionInterlineView(interline: EntityBasedInterline, meta: BoundedOpenMap<Editor, Any>) {
  val pluginScope = localPluginScope.current
  // The cast throws if this view is given an interline whose entity is not an
  // AiCodeConversionInterlineEntity.
  val entity = interline.entity as AiCodeConversionInterlineEntity
  val editor = entity.editor
  val session = entity.session
  val reporter = AiReports.AiCodeConversion(ReportUtil.getLanguageId(editor.document))
  val undoGroup = entity.undoGroup
  // The range is read from the marker during composition, so it reflects edits made since the
  // interline was opened.
  val selectionToRewrite = entity.localRangeMarker.range
  val fromLanguage = entity.fromLanguageId
  val toLanguage = entity.toLanguageId
  val verticalAdvance = meta[EditorLineHeightKey]!!
  val gutterWidth = meta.get(GutterLayout)?.width ?: 0.dp
  val scrollState = meta[EditorHorizontalScrollState]!!
  val defaultCursorModifier = Modifier.pointerHoverIcon(PointerIcon.Default)
  // Ghost buttons sized to one editor line, with 6.dp horizontal padding
  val buttonStyle = ghostButtonStyle().let { base ->
    base.copy(
      decorations = base.decorations.let { decorations ->
        decorations.copy(
          height = verticalAdvance,
          contentPadding = PaddingValues(
            6.dp,
            decorations.contentPadding.calculateTopPadding(),
            6.dp,
            decorations.contentPadding.calculateBottomPadding()
          )
        )
      }
    )
  }

  // The spacer matches the gutter width so the toolbar lines up with the text. Passing the
  // editor's horizontal scroll state to the scroll container makes the toolbar move sideways
  // together with the code. The scroll bar itself is never shown.
  Row(Modifier.fillMaxHeight(), propagateMinConstraints = true) {
    Spacer(Modifier.width(gutterWidth))
    scroll(ScrollDirection.HORIZONTAL, propagate = Propagate.STOP, scrollState = scrollState, barVisibility = ScrollBarVisibility.NEVER_VISIBLE) {
        Box(modifier = defaultCursorModifier) {
          // AiCodeConversionScrollToolbar returns a function, which is called here with the Box
          // scope as its receiver.
          AiCodeConversionScrollToolbar(
            scrollState = scrollState,
            aiCodeConversionInterlineEntity = entity,
            defaultCursorModifier = defaultCursorModifier,
            toLanguage = toLanguage,
            pluginScope = pluginScope,
            reporter = reporter,
            session = session,
            fromLanguage = fromLanguage,
            editor = editor,
            selectionToRewrite = selectionToRewrite,
            undoGroup = undoGroup,
            style = buttonStyle,
            interline = interline,
            lineHeight = verticalAdvance,
          )(this)
        }
    }
  }
}

private val id = "[a-zA-Z_$][a-zA-Z0-9_$]*"
private val assignment = "= ['\"]"
/**
 * Matches a chain of three identifiers, such as a.b.c.
 */
private val idChain = "[a-zA-Z_$][a-zA-Z0-9_$]*\\.[a-zA-Z_$][a-zA-Z0-9_$]*\\.[a-zA-Z_$][a-zA-Z0-9_$]*"
private val pyFString = "\\bf\""
/**
 * `.*` does not cross newlines, so `foo(x)` only matches when the closing parenthesis is on the
 * same line.
 */
private val call = "[a-zA-Z_$][a-zA-Z0-9_$]*\\(.*\\)"
/**
 * Matches a literal backslash followed by n, t, b, r or u, as in the two characters `\n` inside
 * source text.
 */
private val commonCharEscape = """\\[ntbru]"""
/**
 * Needs a newline before the key, so `\n  key: value` matches but a key/value pair on the first
 * line does not.
 */
private val keyColonValue = "\n *[a-zA-Z0-9_$'\"-]+: *[a-zA-Z0-9_$'\"-]+"

// C# generic method, e.g. Name<in T, (A, B)>(
private val cSharpTypeOrValueTuple = "($id|\\($id(, *$id)+\\))"
private val cSharpGenericTypeParameter = "(((in|out) +)?$cSharpTypeOrValueTuple)"
private val cSharpGenericMethod = "$id\\<$cSharpGenericTypeParameter(, *$cSharpGenericTypeParameter)*\\>\\("

/**
 * Matches `= ???` or `=???`.
 */
private val scalaTodo = "= ?\\?\\?\\?"


/**
 * The alternatives are joined into one regex and compiled the first time it is used.
 */
private val codeLikePattern by lazy { "$assignment|$idChain|$pyFString|$call|$keyColonValue|$cSharpGenericMethod|$scalaTodo|$commonCharEscape".toRegex(RegexOption.MULTILINE) }


fun ChangeScope.showConvert(editor: EditorEntity, textRange: TextRange, fromLanguageId: String, toLanguageId: String) {
  val textView = editor.document.text.view()
  // Gets the line before the one that contains the end of the selection; this is null when the end
  // lies on the first line.
  val prevLine = textView.textLineAtOffset(textRange.end.toInt()).prev()

  // A selection that ends exactly at the start of a line is anchored before the previous line's
  // separator, so the interline sits below the last selected line. For example, with "ab\ncd" and
  // the range [0,3), the end 3 equals the previous line's end including its separator, so the
  // anchor becomes 2.
  val anchor = when {
    prevLine != null && textRange.end == prevLine.toCharIncludingSeparator.toLong() -> prevLine.toCharExcludingSeparator.toLong()
    else -> textRange.end
  }

  val indent = currentLineIndent(editor.document.text, anchor)
  // Each call makes a fresh session id, and the undo group is keyed on it, so edits from different
  // conversions are grouped apart.
  val session = UID.random()
  val undoGroup = AiUndoGroupKey(session)
  // The interline is placed below the anchor line as an overlay, with a fixed line-based height of
  // 146.
  val interline = newEditorInterline(
    AiCodeConversionInterlineEntity,
    editor,
    anchor,
    Sticky.LEFT,
    true,
    Interline.Binding.BelowLine,
    true,
    true,
    LineBasedHeight(146L),
    true,
    Interline.Placement.Overlay
  ) {
    it[AiCodeConversionInterlineEntity.UndoGroupAttr] = undoGroup
    // The marker spans the whole selection, unlike the anchor, which is a single offset.
    it[AiCodeConversionInterlineEntity.LocalRangeMarkerAttr] = createRangeMarker(editor.document, textRange.start, textRange.end)
    it[AiCodeConversionInterlineEntity.IndentAttr] = indent
    it[AiCodeConversionInterlineEntity.SessionAttr] = session
    it[AiCodeConversionInterlineEntity.FromLanguageAttr] = fromLanguageId
    it[AiCodeConversionInterlineEntity.ToLanguageAttr] = toLanguageId
  }
  // If the editor has no layout, the entity is still created but is not registered as modal and
  // the view does not scroll to it.
  editor.layout?.let { layout ->
    layout.registerModalEntity(interline, EditorModalityPlace.Interline)
    layout.scrollTo(anchor, anchor, EditorScrollKind.Smallest, EditorScrollKind.Center, false)
  }
}

fun ContributionScope.registerAiCodeConversionSettings(pluginScope: PluginScope) {
  settings {
    setting(isAiCodeConversionEnabled, aiCodeConversionSettingBuilder(pluginScope))
  }
}

/**
 * Both language names are inserted at several points in the text.
 */
internal fun buildPrompt(fromLanguage: String, toLanguage: String): String {
  return """
 **Task Description:**  
Convert a code snippet from **$fromLanguage** to **$toLanguage** while strictly following these rules:  

1. **Preserve Functionality:** Ensure the converted code performs exactly the same operations as the original.  
2. **Use Best Practices:** Follow the conventions and idiomatic style of **$toLanguage**.  
3. **Maintain Readability:** Ensure the code is well-structured, clean, and easy to read within the context of **$toLanguage**.
4. **Strict Conversion:** Avoid unnecessary modifications or optimizations beyond the scope of a direct and functional translation.  

**Output Code Requirement:**  
Provide the converted code in **$toLanguage**, formatted properly and aligning with the rules above.   
 """.trimIndent()
}

/**
 * Matches an upper-case name assigned a quoted word; `\2` makes the closing quote match the
 * opening one.
 */
private val javaVariable by lazy { """\b([A-Z][A-Z0-9_]*)\s*=\s*(['"])([a-zA-Z0-9_]+)\2""".toRegex() }

// Heuristic: known code patterns first, then non-ASCII text is treated as prose,
// otherwise code if punctuation characters outnumber word tokens.
internal fun CharSequence.looksLikeCode(): Boolean {
  if (contains(codeLikePattern)) return true
  // Only the first match is checked. For example, `FOO = "foo"` counts as code, because "foo"
  // upper-cased equals FOO.
  javaVariable.find(this)?.let { if (it.groups[1]!!.value == it.groups[3]!!.value.uppercase()) return true }

  // Once the patterns fail, any non-ASCII character makes the text count as prose.
  if (any { it.code > 127 }) return false

  var code = 0
  var text = 0
  var insideWord = false
  // A run of letters or digits adds one to the word count, and each listed punctuation character
  // adds one to the punctuation count. For example, "f(x);" gives 2 words and 3 punctuation marks,
  // so it counts as code. "Hello, world." gives 2 and 2, so it counts as prose.
  for (char in this) {
    if (char.isLetterOrDigit()) {
      if (!insideWord) {
        insideWord = true
        text += 1
      }
    }
    else {
      insideWord = false
      if (char in "(){}[]<>=+-*/%|&!;,.:\\@$#^") {
        code += 1
      }
    }
  }

  // Text with no listed punctuation returns false, and so does empty text.
  return code > 0 && text < code
}

fun ContributionScope.registerAiCodeConversionTracker() {
  worker {
    // The model finishes loading before the tracker change runs, because that change needs the
    // loaded model.
    val model = FleetCodeClassificationModel.modelService.loadModel()
    val loadedModel = FleetCodeClassificationModel(model)
    change {
      aiCodeConversionTrackerChange(loadedModel)(this)
    }
  }

  worker {
    // A separate worker launches the interline tracker for each AiCodeConversionInterlineEntity.
    each(AiCodeConversionInterlineEntity).launchOnEach(aiCodeConversionInterlineTracker())
  }
}
