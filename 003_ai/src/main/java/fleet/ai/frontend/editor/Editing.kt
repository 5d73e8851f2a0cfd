/*
 * Tracks an AI code generation in an editor: it works out the generated text range, keeps those
 * lines out of trimming, puts a review interline below them and can revert them. range() turns the
 * generation's range marker into one TextRange, and each other helper starts from it, returning
 * early or giving nothing when it is null. finishGenerationAndRequestReview stores the new
 * interline's eid on the generation. When that interline is disposed, its handler looks up
 * generations by that eid and deletes them in a separate async change. declineChanges either
 * restores the rewritten text or deletes the generated text. The composables read line height,
 * gutter width and horizontal scroll state from the editor's meta map.
 */
package fleet.ai.frontend.editor

import andel.editor.Editor
import andel.editor.EditorScrollKind
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.replaceOperation
import andel.text.textLineAtOffset

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorModalityPlace
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.newEditorInterline
import fleet.frontend.editor.edit
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.layout
import fleet.frontend.editor.registerModalEntity
import fleet.frontend.editor.scrollTo
import fleet.kernel.cascadeDelete
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.sideEffect
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.Propagate
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorLineHeightKey
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.overrideContextActions

/**
 * Returns null when the marker has no interval list, or when it has zero or more than two
 * intervals.
 */
internal fun AiCodeGenerationEntity.range(): TextRange? {
  val intervalRanges = lifetimeRangeMarker.intervals?.asIterable()?.toList() ?: return null
  return when (intervalRanges.size) {
    1 -> {
      val generatedFragment = intervalRanges.first()
      TextRange(generatedFragment.from, generatedFragment.to)
    }
    // Two intervals are merged into one range that also covers any text between them, e.g. 5..12
    // and 20..30 give 5..30.
    2 -> {
      val generatedFragment1 = intervalRanges.first()
      val generatedFragment2 = intervalRanges.last()
      TextRange(
        minOf(generatedFragment1.from, generatedFragment2.from),
        maxOf(generatedFragment1.to, generatedFragment2.to)
      )
    }
    else -> null
  }
}

/**
 * The provider entity is tied to the generation by cascadeDelete, so it goes away when the
 * generation is deleted.
 */
internal fun ChangeScope.registerIgnoredTrimProviderForCodeGeneration(codeGeneration: AiCodeGenerationEntity) {
  val ignoredLinesForTrimProviderEntity = new(IgnoredLinesForTrimProviderEntity) {
    it.set(
      IgnoredLinesForTrimProviderEntity.providerAttr,
      IgnoredLinesForTrimProvider { document ->
        if (codeGeneration.editor.document != document) return@IgnoredLinesForTrimProvider emptyList()
        // The range is read again on each call, so the reported lines follow the marker as the
        // document changes.
        val range = codeGeneration.range() ?: return@IgnoredLinesForTrimProvider emptyList()
        val documentText = document.text
        val firstLine = documentText.view().textLineAtOffset(range.start.toInt())
        // If the end offset sits right after a line separator, it resolves to the following line,
        // and that line is included in the single inclusive range returned.
        val lastLine = documentText.view().textLineAtOffset(range.end.toInt())
        listOf(firstLine.lineNumber..lastLine.lineNumber)
      }
    )
  }
  cascadeDelete(codeGeneration, ignoredLinesForTrimProviderEntity)
}

/**
 * Does nothing when the generation has no range, so no interline is created and no dispose handler
 * is registered.
 */
internal fun ChangeScope.finishGenerationAndRequestReview(pluginScope: PluginScope, codeGeneration: AiCodeGenerationEntity) {
  val editor = codeGeneration.editor
  val range = codeGeneration.range() ?: return
  val targetOffset = range.end
  val text = editor.document.text
  val line = text.view().textLineAtOffset(targetOffset.toInt())
  val prevLine = line.prev()
  // Place the review interline below the last generated line:
  // - if the targetOffset is right after a line separator, move it to the end of the previous line
  // - otherwise, leave it as is
  val newTargetOffset =
    if (prevLine != null && targetOffset == prevLine.toCharIncludingSeparator.toLong()) prevLine.toCharExcludingSeparator.toLong()
    else targetOffset
  // Example: if the generated text is "foo\n" at 0..4, the end offset 4 equals the previous line's
  // end including its separator, so the interline is anchored at 3, below the "foo" line.
  val reviewGeneratedFragmentInterline = newEditorInterline(
    interlineType = ReviewGeneratedFragmentInterlineEntity,
    editor = editor,
    targetOffset = newTargetOffset,
    targetOffsetSide = Sticky.LEFT,
    scrollWithEditor = true,
    binding = Interline.Binding.BelowLine,
    foldable = true,
    isHighlightingEnabled = true,
    height = LineBasedHeight(ratio = REVIEW_INTERLINE_HEIGHT_RATIO),
    isFocusable = true,
    placement = Interline.Placement.Overlay
  ) {
    // Lets the interline view reach the generation, its editor and its params through
    // reviewInterline.codeGeneration.
    it.set(ReviewGeneratedFragmentInterlineEntity.codeGenerationAttr, codeGeneration)
  }

  // Register the interline as a modal entity of the editor and scroll the editor to it:
  editor.layout?.let {
    // Runs only when the editor has a layout; without one, the interline still exists but is
    // neither modal nor scrolled into view.
    it.registerModalEntity(this, reviewGeneratedFragmentInterline, EditorModalityPlace.Interline)
    scrollTo(
      changeScope = this,
      editorLayout = it,
      targetStartOffset = newTargetOffset,
      targetEndOffset = newTargetOffset,
      leftAnchor = EditorScrollKind.Smallest,
      rightAnchor = EditorScrollKind.Center,
      scrollWithAnimation = false
    )
  }

  // When interline is disposed, let's clean up all the entities associated with it:
  val reviewInterlineEID = reviewGeneratedFragmentInterline.eid
  // The generation points at the interline by eid, so the dispose handler can look it up later
  // without holding the entity.
  codeGeneration.set(AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr, reviewInterlineEID)
  reviewGeneratedFragmentInterline.onDispose(pluginScope) {
    // The lookup runs at dispose time, so it returns only generations that still hold this eid
    // then, and there may be more than one.
    val cleanUpEntities = AiCodeGenerationEntity.cleanUpOnDisposeEIDAttr.entities(reviewInterlineEID)
    if (cleanUpEntities.isNotEmpty()) {
      // Cleanup goes through pluginScope as its own async change, and only when something was
      // found.
      pluginScope.changeAsync {
        cleanUpGeneratedEntities(cleanUpEntities)
      }
    }
  }
}

/**
 * Deletes the code generations still there once their review interline is gone; the generated text stays in the
 * document, and each generation's highlighter goes with it.
 */
internal fun ChangeScope.cleanUpGeneratedEntities(codeGenerations: Set<AiCodeGenerationEntity>) {
  // Generations deleted between the lookup and this change are skipped, so none is deleted twice.
  codeGenerations.filter { it.exists() }.forEach { delete(it) }
}

const val REVIEW_INTERLINE_HEIGHT_RATIO = 146L
private const val DEFAULT_LINE_HEIGHT = 22.0f

@Composable
internal fun ElnoviaContext.reviewGeneratedFragmentInterlineView(interline: EntityBasedInterline, meta: BoundedOpenMap<Editor, Any>) {
  val pluginScope = LocalPluginScope.current
  val reviewInterline = interline.entity as ReviewGeneratedFragmentInterlineEntity
  val codeGeneration = reviewInterline.codeGeneration
  val editor = codeGeneration.editor
  val generationParams = codeGeneration.params
  val reporter = codeGeneration.reporter
  val session = codeGeneration.session

  val lineHeight = meta.get(EditorLineHeightKey)!!
  val gutterWidth = meta.get(GutterLayout)?.width ?: 0.dp
  val horizontalScrollState = meta.get(EditorHorizontalScrollState)!!
  val defaultPointerIcon = Modifier.pointerHoverIcon(icon = PointerIcon.Default)

  Row(modifier = Modifier.fillMaxHeight()) {
    // The gutter-wide spacer lines the content up with the editor's text column.
    Spacer(modifier = Modifier.width(gutterWidth))
    // Horizontal scroll bound to the editor's horizontal scroll state
    scroll(
      direction = ScrollDirection.HORIZONTAL,
      state = horizontalScrollState,
      scrollPropagation = Propagate.STOP,
      scrollBarVisibility = ScrollBarVisibility.NEVER_VISIBLE,
    ) {
      // Sharing the editor's horizontal scroll state keeps this content scrolled with the text.
      // Propagate.STOP keeps the scroll from reaching enclosing scrollables.
      ReviewInterlineScrollContent(
        scrollState = horizontalScrollState,
        generationParams = generationParams,
        defaultCursorModifier = defaultPointerIcon,
        reporter = reporter,
        session = session,
        pluginScope = pluginScope,
        codeGeneration = codeGeneration,
        editor = editor,
        reviewInterline = reviewInterline,
        interline = interline,
        lineHeight = lineHeight,
      )
    }
  }
}

@Composable
fun ElnoviaContext.IndentGap(indent: String) {
  // An empty indent emits nothing at all.
  if (indent.isEmpty()) return
  Layout(
    content = {
      UiText(
        text = indent,
        style = TextStyleKeys.code
      )
    },
    // Takes no horizontal space; the indent text is drawn to the left of this position
    measurePolicy = remember<MeasureScope.(List<Measurable>, Constraints) -> MeasureResult>(Unit) {
      { measurables: List<Measurable>, constraints: Constraints ->
        val text = measurables.first()
        // The text is measured twice: once under the given constraints to place it, and once with
        // unbounded width to get its natural size.
        val textPlaceable = text.measure(constraints)
        val dummyPlaceable = text.measure(
          constraints.copy(
            minWidth = 0,
            maxWidth =
            Constraints.Infinity
          )
        )
        // The layout is zero wide. The text is shifted left by its natural width and centred
        // vertically on the height difference, e.g. a 24px-wide indent is drawn from -24 to 0.
        layout(0, textPlaceable.height) {
          textPlaceable.place(
            x = 0 - dummyPlaceable.width,
            y = (textPlaceable.height - dummyPlaceable.height) / 2
          )
        }
      }
    }
  )
}

/**
 * Builds a fresh modifier on each call that overrides the two context actions which move focus
 * between review buttons.
 */
fun reviewNavigationActions(): Modifier {
  return Modifier.overrideContextActions(
    buildAction(
      ActionId("ai/review/focus-next-button"),
      "Focus Next Button"
    ) {
      FocusNextActionBuilder(this)
    },
    buildAction(
      ActionId("ai/review/focus-prev-button"),
      "Focus Prev Button"
    ) {
      FocusPrevActionBuilder(this)
    }
  )
}

@Composable
fun ElnoviaContext.updateInterlineHeight(pluginScope: PluginScope, interline: EntityBasedInterline, heightRatio: Long, lineHeight: Dp) {
  // Keyed on heightRatio and lineHeight, so the async height update is scheduled again only when
  // one of them changes.
  sideEffect(heightRatio, lineHeight) {
    pluginScope.changeAsync {
      // The InterlineHeightUpdate value is invoked with the new change scope to apply the height
      // to the interline.
      InterlineHeightUpdate(
        interline = interline,
        lineHeight = lineHeight,
        heightRatio = heightRatio
      )(this)
    }
  }
}

fun ChangeScope.declineChanges(codeGeneration: AiCodeGenerationEntity) {
  val removedSnapshot = codeGeneration.params.contentToRewrite
  // A non-null contentToRewrite means the generation replaced existing text, which is put back. An
  // empty string still goes through replacement, not deletion.
  if (removedSnapshot != null) {
    replaceGeneratedCodeFragment(codeGeneration, removedSnapshot)
  } else {
    deleteGeneratedCodeFragment(codeGeneration)
  }
}

/**
 * Returns the start offset of the old generated range, or null with no edit when there is no
 * range.
 */
internal fun ChangeScope.replaceGeneratedCodeFragment(codeGeneration: AiCodeGenerationEntity, oldContent: String): Long? {
  val generatedRange = codeGeneration.range() ?: return null
  // The edit is made in the generation's undo group, so it is grouped with that generation's own
  // edits for undo.
  codeGeneration.editor.edit(this, codeGeneration.undoGroup) {
    document.edit(
      document.text.view().replaceOperation(
        generatedRange.start.toInt(),
        generatedRange.end.toInt(),
        oldContent
      )
    )
  }
  return generatedRange.start
}

internal fun ChangeScope.deleteGeneratedCodeFragment(codeGeneration: AiCodeGenerationEntity): Long? {
  val generatedRange = codeGeneration.range() ?: return null
  // Unlike the replacement above, deletion goes through generatedEdit, still in the generation's
  // undo group.
  codeGeneration.editor.generatedEdit(this, codeGeneration.undoGroup) {
    document.edit(
      document.text.view().deleteOperation(
        generatedRange.start.toInt(),
        generatedRange.end.toInt()
      )
    )
  }
  // Deletion leaves the caret-free insertion point at this start offset, which callers get back
  // like the replacement's result.
  return generatedRange.start
}
