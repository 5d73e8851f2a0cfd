/*
 * Shows an inline AI prompt below an editor line and turns a submitted prompt into a
 * code-generation entity whose output is tracked in the document. togglePromptInterline and
 * showPromptInterline create the prompt interline entity, storing the session, indent, rewrite
 * selection and any earlier generation on it. They also register the interline as modal and
 * arrange cleanup of marked generations when it is disposed. initWriteCode and initRewriteCode
 * prepare the text, then call prepareEditorAndInitCodeGeneration, which anchors at the caret and
 * calls initCodeGeneration to create a highlighter and an entity in GENERATING state. All state
 * lives in database entities, so every function with a ChangeScope receiver must run inside a
 * change.
 */
package fleet.ai.frontend.editor

import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.EditorScrollKind
import andel.editor.moveAllCarets
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.view.historyPlaceHolder
import fleet.ast.getActualAstAtOffset
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.layout
import fleet.frontend.editor.registerModalEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.scrollTo
import fleet.frontend.fus.ReportUtil
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.currentLineIndent
import fleet.frontend.lang.indent.desiredIndent
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.lang.indent.newLine
import fleet.frontend.language.getLanguageId
import fleet.frontend.ui.components.ActionGhostButton
import fleet.kernel.Durable
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.Random
import fleet.util.UID
import fleet.util.incrementAndGet
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.components.editor.editorScheme
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.editor.EditorVerticalScrollbarAreaWidth
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.textInputWithHistory
import elnovia.ui.core.scrollPropagationBlocker

/**
 * Used only on the error path of rebuildCodeGeneration.
 */
private val logger: KLogger = KLoggers.logger(PromptInterlineEntity::class)

/**
 * Height given to LineBasedHeight for every prompt interline created by showPromptInterline.
 */
private const val PROMPT_INTERLINE_HEIGHT_RATIO = 222L

/**
 * Renders an interline created by showPromptInterline. The cast throws ClassCastException if the
 * interline carries a different entity type. The reporter and undo group are taken from the
 * earlier generation when one exists, so follow-up edits are reported and undone together with it.
 * Otherwise a fresh reporter and a random undo group key are used.
 */
@Composable
fun ElnoviaContext.promptInterlineEntityView(interline: EntityBasedInterline, meta: BoundedOpenMap<Editor, Any>) {
    val pluginScope = LocalPluginScope.current
    val promptInterline = interline.entity as PromptInterlineEntity
    val editor = promptInterline.editor
    val session = promptInterline.session
    val selectionToRewrite = promptInterline.selectionToRewrite
    val oldCodeGeneration = promptInterline.oldCodeGeneration
    val reporter: AiReports.AiEditorReporter =
        oldCodeGeneration?.reporter ?: AiReports.InlinePrompt(languageId = ReportUtil.getLanguageId(editor.document))
    val undoGroup: AiUndoGroupKey = oldCodeGeneration?.undoGroup ?: AiUndoGroupKey(Random.nextLong())
    // The meta map must carry the editor line height; the non-null assertion throws if it does
    // not.
    val lineHeight = meta[EditorLineHeightKey]!!
    val gutterLayout = meta[GutterLayout]

    scrollPropagationBlocker {
        Row(
            Modifier.padding(
                end = with(LocalDensity.current) {
                    // Right padding equals the vertical scrollbar area width, or 0 dp when the
                    // editor gives none, so the row stops before the scrollbar.
                    meta[EditorVerticalScrollbarAreaWidth]?.toDp() ?: 0.dp
                },
            ).fillMaxHeight(),
            propagateMinConstraints = true,
        ) {
            // The content is applied to the Row's scope through this call.
            PromptInterlineRowContent(
                gutterLayout, promptInterline, oldCodeGeneration, pluginScope, selectionToRewrite, editor, session, reporter, undoGroup, interline, lineHeight
            )(this)
        }
    }
}

/**
 * Starts a fresh generation at the primary caret, ignoring other carets. Returns null when the
 * editor entity is gone. The interline is deleted only after the generation exists; takeIfExists
 * skips the delete if it was already removed.
 */
internal fun ChangeScope.initWriteCode(editor: EditorEntity, prompt: String, promptInterline: PromptInterlineEntity, session: UID, reporter: AiReports.AiEditorReporter, undoGroup: AiUndoGroupKey): AiCodeGenerationEntity? {
    if (!editor.exists()) return null
    val currentOffset = editor.multiCaret.primaryCaret.offset
    val indent = currentLineIndent(editor.document.text, currentOffset)
    val newParams = AiGenerationParams.GenerateCode(prompt = prompt, indent = indent)
    val codeGeneration = prepareEditorAndInitCodeGeneration(editor, currentOffset, newParams, session, reporter, undoGroup)
    // Remove the prompt interline
    promptInterline.takeIfExists()?.delete()
    return codeGeneration
}

/**
 * Widens the selection to whole lines, deletes them and generates a replacement there. Example: a
 * selection from the middle of one line to the middle of a later line takes text from the first
 * line's start to the last line's end, excluding its separator. After the delete, the line at the
 * start offset is empty, so prepareEditorAndInitCodeGeneration takes the re-indent branch.
 */
fun ChangeScope.initRewriteCode(editor: EditorEntity, prompt: String, promptInterline: EditorInterlineEntity, selectionToRewrite: TextRange, session: UID, reporter: AiReports.AiEditorReporter, undoGroup: AiUndoGroupKey, isModifiable: Boolean = true): AiCodeGenerationEntity? {
    if (!editor.exists()) return null
    val text = editor.document.text
    // The indent comes from the line where the selection starts, not the caret line.
    val indent = currentLineIndent(text, selectionToRewrite.start)
    val startLine = text.view().textLineAtOffset(selectionToRewrite.start.toInt())
    val endLine = text.view().textLineAtOffset(selectionToRewrite.end.toInt())
    val contentToRewrite = text.view().string(startLine.fromChar.toInt(), endLine.toCharExcludingSeparator)
    val newParams = AiGenerationParams.GenerateCode(prompt = prompt, indent = indent, contentToRewrite = contentToRewrite, isModifiable = isModifiable)
    // The deletion uses the same undo group as the generation, so one undo reverts both.
    editor.generatedEdit(this, undoGroup) {
        document.edit(
            document.text.view().deleteOperation(startLine.fromChar.toInt(), endLine.toCharExcludingSeparator)
        )
    }
    val codeGeneration = prepareEditorAndInitCodeGeneration(editor, startLine.fromChar.toLong(), newParams, session, reporter, undoGroup)
    // Remove the prompt interline
    promptInterline.takeIfExists()?.delete()
    return codeGeneration
}

/**
 * Makes room for generated code at the offset, then creates the generation entity. The generation
 * starts wherever the primary caret lands after this edit.
 */
fun ChangeScope.prepareEditorAndInitCodeGeneration(
    editor: EditorEntity,
    offset: Long,
    params: AiGenerationParams.GenerateCode,
    session: UID,
    reporter: AiReports.AiEditorReporter,
    undoGroup: AiUndoGroupKey,
): AiCodeGenerationEntity {
    // A non-blank line gets a new line below it; a blank line is re-indented in place.
    val currentLine = editor.document.text.view().textLineAtOffset(offset.toInt())
    // wrapLine is true when the line holds any non-whitespace character.
    val wrapLine = !currentLine.asCharSequence().isBlank()
    editor.generatedEdit(this, undoGroup) {
        if (wrapLine) {
            newLine(undoGroup)
        } else {
            val ast = getActualAstAtOffset(offset)
            val indenter = document.getIndenter()
            val languageId = document.getLanguageId()
            // The AST-based desired indent is used only when both the AST and an indenter exist
            // and the language id is not named "Python"; otherwise the caller's indent is kept.
            val indent = if (ast != null && indenter != null && languageId?.name != "Python") {
                desiredIndent(offset, ast, indenter, document, IndentingMode.ADJUST_EXISTING_LINE)
            } else {
                params.indent
            }

            // Replaces the line content but not its separator with the indent. Example: a
            // whitespace-only line at offset 100 with indent "  " becomes "  ", and every caret
            // moves to 102.
            document.edit(document.text.view().replaceOperation(currentLine.fromChar.toInt(), currentLine.toCharExcludingSeparator, indent))
            moveAllCarets { CaretPosition(currentLine.fromChar.toLong() + indent.length) }
        }
    }
    // Read again because the edit above moved the caret and shifted offsets.
    val currentOffset = editor.multiCaret.primaryCaret.offset
    val indent = currentLineIndent(editor.document.text, currentOffset)
    val targetAnchor = createAnchor(editor.document, currentOffset, sticky = Sticky.RIGHT)
    // For a wrapped line the range starts at the old line's end, so it covers the inserted break
    // and indent up to the caret. Example: "foo()" spanning 10 to 15 with the caret ending at 20
    // gives 15..20. For a blank line it starts at the line start. Either way the anchor equals the
    // range end.
    val generatedRange = TextRange(if (wrapLine) currentLine.toCharExcludingSeparator.toLong() else currentLine.fromChar.toLong(), currentOffset)
    // The indent in the params is replaced with the indent actually present on the caret line
    // after the edits.
    return initCodeGeneration(editor, targetAnchor, generatedRange, params.copy(indent = indent), session, reporter, undoGroup)
}

/**
 * Does nothing while this editor's generation is GENERATING. Otherwise it hides the prompt
 * interline if one exists, or shows a new one.
 */
fun ChangeScope.togglePromptInterline(
    pluginScope: PluginScope,
    editor: EditorEntity,
    selectionToRewrite: TextRange? = null,
    oldCodeGeneration: AiCodeGenerationEntity? = null,
    preserveReviewInterline: Boolean = false,
    overrideTargetOffset: Long? = null,
) {
    val codeGeneration = entityOnNonUniqueAttribute(AiCodeGenerationEntity.editorAttr, editor)
    if (codeGeneration?.state == GenerationState.GENERATING) {
        return
    }
    var existingPromptInterline: PromptInterlineEntity? = null
    // At most one prompt interline per editor is expected; a second one makes require throw
    // IllegalArgumentException naming both.
    for (candidate in entities(EditorInterlineEntity.editorAttr, editor).filterIsInstance<PromptInterlineEntity>()) {
        require(existingPromptInterline == null) {
            "Collection contains more than one matching element: $existingPromptInterline, $candidate"
        }
        existingPromptInterline = candidate
    }
    if (existingPromptInterline == null) {
        showPromptInterline(pluginScope, editor, selectionToRewrite, oldCodeGeneration, preserveReviewInterline, overrideTargetOffset)
    } else {
        hidePromptInterline(editor, existingPromptInterline)
    }
}

fun ChangeScope.showPromptInterline(
    pluginScope: PluginScope,
    editor: EditorEntity,
    selectionToRewrite: TextRange? = null,
    oldCodeGeneration: AiCodeGenerationEntity? = null,
    preserveReviewInterline: Boolean = false,
    overrideTargetOffset: Long? = null,
) {
    if (!editor.exists()) return
    // Reusing the earlier generation's session keeps its reports together; logNew runs only when a
    // new session starts.
    val session = oldCodeGeneration?.session ?: UID.random()
    if (oldCodeGeneration == null) {
        AiReports.InlinePrompt(languageId = ReportUtil.getLanguageId(editor.document)).logNew(session)
    }
    // An explicit target offset takes precedence over the primary caret.
    val offset = overrideTargetOffset ?: editor.multiCaret.primaryCaret.offset
    val promptInterline = newEditorInterline(
        PromptInterlineEntity,
        editor,
        offset,
        Sticky.LEFT,
        static = true,
        binding = Interline.Binding.BelowLine,
        followCaret = true,
        rebindable = false,
        height = LineBasedHeight(PROMPT_INTERLINE_HEIGHT_RATIO),
        atTopLevel = true,
        placement = Interline.Placement.Overlay,
    ) {
        // The indent is captured once, from the line at the target offset when the interline is
        // created.
        it[PromptInterlineEntity.indentAttr] = currentLineIndent(editor.document.text, offset)
        it[PromptInterlineEntity.sessionAttr] = session
        it[PromptInterlineEntity.selectionToRewriteAttr] = selectionToRewrite
        it[PromptInterlineEntity.oldCodeGenerationAttr] = oldCodeGeneration
        it[PromptInterlineEntity.preserveReviewInterlineAttr] = preserveReviewInterline
    }
    // Without a layout, the interline is neither registered as modal nor scrolled into view.
    editor.layout?.apply {
        registerModalEntity(promptInterline, modalityPlace = EditorModalityPlace.Interline)
        scrollTo(offset, offset, EditorScrollKind.Smallest, EditorScrollKind.Center, false)
    }
    // Kept as a plain value so the dispose callback can query by it without reading the interline
    // entity.
    val promptInterlineEID = promptInterline.eid
    // Code generations marked with this interline's EID are cleaned up once the interline is disposed.
    oldCodeGeneration?.let { codeGeneration -> set(codeGeneration, AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, promptInterlineEID) }
    // On dispose, every generation marked with this EID is cleaned up in a separate asynchronous
    // change; nothing is scheduled when none are marked.
    promptInterline.onDispose(pluginScope) {
        val allCodeGenerations = entities(AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, promptInterlineEID)
        if (allCodeGenerations.isNotEmpty()) {
            pluginScope.changeAsync {
                PromptInterlineCleanup(allCodeGenerations, preserveReviewInterline, pluginScope)(this)
            }
        }
    }
}

/**
 * Silently does nothing when the editor is gone, has no layout, or the interline no longer exists.
 * Deleting the interline fires the dispose callback that showPromptInterline registered.
 */
fun ChangeScope.hidePromptInterline(editor: EditorEntity, promptInterline: PromptInterlineEntity) {
    val editorExists = editor.takeIfExists()?.layout != null
    if (!editorExists) return
    if (!promptInterline.exists()) return
    val codeGeneration = promptInterline.oldCodeGeneration
    val reporter: AiReports.AiEditorReporter =
        codeGeneration?.reporter ?: AiReports.InlinePrompt(languageId = ReportUtil.getLanguageId(editor.document))

    // Closing is reported under the interline's session, using the earlier generation's reporter
    // if there is one.
    reporter.logClose(promptInterline.session)

    promptInterline.delete()
}

/**
 * Creates a highlighter over the generated range and a GENERATING entity that owns it.
 */
fun ChangeScope.initCodeGeneration(editor: EditorEntity, anchor: LocalAnchor, generatedRange: TextRange, params: AiGenerationParams, session: UID, reporter: AiReports.AiEditorReporter, undoGroup: AiUndoGroupKey): AiCodeGenerationEntity {
    // Anchor at the end gives one interval. An anchor inside the range splits it and skips one
    // character after the anchor, e.g. range 10..30 with anchor 20 gives 10..20 and 21..30. Any
    // other anchor throws IllegalStateException.
    val ranges: List<Pair<Long, Long>> = if (anchor.offset == generatedRange.end) {
        listOf(generatedRange.start to generatedRange.end)
    } else if (generatedRange.contains(anchor.offset)) {
        listOf(generatedRange.start to (anchor.offset), (anchor.offset + 1) to generatedRange.end)
    } else {
        error("Anchor's offset not in the generated interval")
    }
    // Each interval takes a fresh id from the shared layout counter.
    val intervals: List<Interval<Long, Any?>> = ranges.map { (start, end) ->
        Interval(EditorLayoutEntity.nextId.incrementAndGet(), start, end, true, true, editorScheme.aiGenerated)
    }

    // A highlighter over the generated range keeps track of the generated code fragment
    val lifetimeRangeMarker = new(AiGeneratedChunkHighlighterEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[DocumentMarkupEntity.debugNameAttr] = when (params) {
            is AiGenerationParams.GenerateCode -> "AI Generated Code"
            is AiGenerationParams.GenerateDocumentation -> "AI Generated Documentation"
        }
        it[DocumentMarkupEntity.layerAttr] = 75
        it[DocumentMarkupEntity.intervalsAttr] = Intervals.droppingCollapsed<Any?>().fromIntervals(intervals)
    }
    // The GENERATING state is what makes togglePromptInterline refuse to act for this editor.
    // cleanUpOnDisposeEIDAttr starts null, so no prompt interline cleans this generation up until
    // showPromptInterline marks it.
    return new(AiCodeGenerationEntity) {
        it[AiCodeGenerationEntity.editorAttr] = editor
        it[AiCodeGenerationEntity.targetAnchorAttr] = anchor
        it[AiCodeGenerationEntity.stateAttr] = GenerationState.GENERATING
        it[AiCodeGenerationEntity.paramsAttr] = params
        it[AiCodeGenerationEntity.lifetimeRangeMarkerAttr] = lifetimeRangeMarker
        it[AiCodeGenerationEntity.sessionAttr] = session
        it[AiCodeGenerationEntity.reporterAttr] = reporter
        it[AiCodeGenerationEntity.undoGroupAttr] = undoGroup
        it[AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr] = null
    }.also { codeGeneration ->
        registerIgnoredTrimProviderForCodeGeneration(codeGeneration)

        /**
         * Show the stop generation gutter widget on the anchor's line
         */
        val gutterLine = editor.document.text.view().textLineAtOffset(anchor.offset.toInt())
        // Set after the entity exists because the stop widget holds the generation. The widget
        // interval spans the whole line that contains the anchor.
        lifetimeRangeMarker[DocumentMarkupEntity.gutterWidgetsAttr] = Intervals.fromSingle(
            gutterLine.fromChar.toLong(),
            gutterLine.toCharExcludingSeparator.toLong(),
            EditorLayoutEntity.nextId.incrementAndGet(),
            AiStopGenerationGutterWidget(codeGeneration),
            true,
            true,
        )
    }
}

/**
 * Replaces the generated fragment of [oldCodeGeneration] with a new generation request
 */
fun ChangeScope.rebuildCodeGeneration(oldCodeGeneration: AiCodeGenerationEntity, newParams: AiGenerationParams, promptInterline: EditorInterlineEntity): AiCodeGenerationEntity? {
    // Returns null when the earlier generation is gone or its fragment could not be deleted; the
    // second case is logged. Session, reporter and undo group are read before any deletion so the
    // new generation keeps them. The new entity is built for the params type at the offset
    // returned by the deletion. The earlier generation and the interline are deleted afterwards.
    if (!oldCodeGeneration.exists()) return null
    val editor = oldCodeGeneration.editor
    val session = oldCodeGeneration.session
    val reporter = oldCodeGeneration.reporter
    val undoGroup = oldCodeGeneration.undoGroup
    val offset = deleteGeneratedCodeFragment(oldCodeGeneration)
    if (offset == null) {
        logger.error("Failed to regenerate code: failed to deleteGeneratedCodeFragment")
        return null
    }
    val newCodeGeneration = when (newParams) {
        is AiGenerationParams.GenerateCode -> prepareEditorAndInitCodeGeneration(editor, offset, newParams, session, reporter, undoGroup)
        is AiGenerationParams.GenerateDocumentation -> prepareEditorAndInitDocumentationGeneration(editor, offset, newParams, session, reporter, undoGroup)
    }
    // Remove the old code generation and the prompt interline
    oldCodeGeneration.takeIfExists()?.delete()
    promptInterline.takeIfExists()?.delete()

    return newCodeGeneration
}

@Composable
internal fun ElnoviaContext.promptInputWithHistory(model: TextInputModel, isRewrite: Boolean) {
    // Gets or creates the single history entity under AiPromptInputHistoryKey, tagged with the
    // frontend storage key. It prepends the prompt, newest first, unless it equals the newest
    // entry. Example: ["a","b"] plus "a" stays unchanged, while plus "b" gives ["b","a","b"].
    fun ChangeScope.addToHistory(prompt: String) {
        val history = entity(InputHistory.keyAttr, AiPromptInputHistoryKey) ?: new(InputHistory) {
            it[InputHistory.keyAttr] = AiPromptInputHistoryKey
            it[InputHistory.historyAttr] = listOf()
            it[Durable.storageKeyAttr] = frontendDbStorageKey
        }

        if (history.history.firstOrNull() != prompt) {
            history[InputHistory.historyAttr] = listOf(prompt) + history.history
        }
    }

    val pluginScope = LocalPluginScope.current
    // Read during composition; the list is empty until the first prompt is confirmed.
    val history = entity(InputHistory.keyAttr, AiPromptInputHistoryKey)
    val historyPrompts: List<String> = history?.history ?: listOf()
    // Controls both whether the Generate button is enabled and its icon color.
    val inputIsEmpty = model.state.read().content.isEmpty()
    val modifier =
        Modifier.padding(vertical = 8.dp)

    val placeHolder = if (isRewrite) {
        "Describe how to change this code ${historyPlaceHolder()}"
    } else {
        "Ask AI to write some code ${historyPlaceHolder()}"
    }

    // All three input states use the island background color.
    val style =
        defaultTextInputStyle().copy(
            colors = aiTextInputColors().run {
                copy(
                    default = default.copy(background = theme[ThemeKeys.islandBackground]),
                    disabled = disabled.copy(background = theme[ThemeKeys.islandBackground]),
                    focused = focused.copy(background = theme[ThemeKeys.islandBackground]),
                )
            },
            shape = RoundedCornerShape(4.dp),
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            singleLineMinHeight = 33.dp,
        )

    textInputWithHistory(
        model = model,
        history = historyPrompts,
        onConfirm = { prompt -> pluginScope.changeAsync { addToHistory(prompt) } },
        modifier = modifier,
        placeholder = placeHolder,
        singleLineActions = {
            ActionGhostButton(
                trigger = CommonTrigger.Confirm,
                buttonStyle = tinyGhostButtonStyle().run {
                    // The send icon gets the disabled text color while the input is empty.
                    if (inputIsEmpty) {
                        val iconPaletteOverride = mapOf("icon" to theme[ThemeKeys.secondaryButtonTextDisabled])
                        copy(decorations = decorations.copy(iconPalette = iconPaletteOverride))
                    } else {
                        this
                    }
                },
                icon = IconKeys.Ai.send,
                text = "Generate",
                enabled = !inputIsEmpty,
            )
        },
        derivingSuggestions = { userInput ->
            when {
                // Suggests the newest history entry that starts with the input, and nothing for
                // empty input. Example: history ["fix bug","format"] with input "f" suggests "fix
                // bug".
                userInput.isEmpty() -> null
                else -> historyPrompts.find { it.startsWith(userInput) }
            }
        },
        style = style,
    )
}

/**
 * Key of the single history entity that addToHistory reads and writes.
 */
private const val AiPromptInputHistoryKey = "ai-prompt-interline"
