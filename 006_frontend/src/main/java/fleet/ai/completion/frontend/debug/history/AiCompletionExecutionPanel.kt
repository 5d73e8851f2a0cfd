/*
 * Renders a debug panel for one AI completion execution as a row of tabs, where the Suggestion tab
 * is a horizontal split. The split holds a list of suggestion steps and an editor preview of the
 * selected step. The steps list and the preview share one StateCell of SuggestionTransformation,
 * keyed by the session id: selecting a list item writes it, and the preview reads it to choose a
 * renderer. Each preview builds markup intervals over the suggested text: the whole text as code,
 * the completion parts, and, for filter steps, the problematic ranges. It then shows them in a
 * read-only editor scrolled to the first relevant line.
 */
package fleet.ai.completion.frontend.debug.history

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.Text

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.completion.frontend.partsRanges
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.editorLineHeight
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.simpleScrollableEditorView

import kotlin.math.min

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.set
import elnovia.state
import elnovia.model.components.editor.MarkupData
import elnovia.ui.withModifier
import elnovia.ui.components.scroll
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.components.tree.OpenTreeItem
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.loop.LocalWindowManager

/**
 * Shared inner padding for the overview column and the suggestion steps column.
 */
private val PADDING = Modifier.padding(vertical = 8.dp, horizontal = 8.dp)

@Composable
internal fun ElnoviaContext.AiCompletionExecutionPanel(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata?
) {
  // Without metadata the panel renders nothing at all, not even the tab strip.
  if (metadata == null) return
  val tabs = listOf(
    slimTab("Overview") { overviewTab(entity, metadata) },
    slimTab("Context", dimmed = true) { contextTab(entity, metadata) },
    slimTab("Suggestion") { suggestionTab(entity, metadata) },
    slimTab("Timing", dimmed = true) { timingTab(entity, metadata) },
    slimTab("Events", dimmed = true) { eventsTab(entity, metadata) },
  )
  // The first tab, Overview, is selected when the panel first appears.
  val selectedTab = state { tabs.first().key }
  tabs(tabs = tabs,
       selectedTab = selectedTab,
       tabContent = { tab, _, _, _ -> tab.content(this) })
}

private fun slimTab(
  name: String,
  dimmed: Boolean = false,
  content: ElnoviaContext.() -> Unit
): Tab {
  // The tab's key and label come from name, so two tabs with the same name would share a key.
  return Tab(name, SlimTabContent(name, dimmed), content)
}

@Composable
private fun ElnoviaContext.overviewTab(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata
) {
  val pluginScope = LocalPluginScope.current
  val windowManager = LocalWindowManager.current
  // Open tree items are stored durably per entity under the given string key and start as an empty
  // list; the root item is copied with defaultFocusable turned off.
  val model = treeModel(root = completionTreeItem(metadata).copy(defaultFocusable = false),
                        durableState = durableState<List<OpenTreeItem>>(
                          entity,
                          "completion context history state") { emptyList() })
  // The raw request starts hidden and is passed as a cell into the column content, which can
  // change it.
  val showRawRequest = state {
    false
  }
  scroll(ScrollDirection.VERTICAL) {
    Column(modifier = PADDING, content = OverviewTabColumnContent(metadata, showRawRequest, pluginScope, windowManager, entity, model))
  }
}

// Sizes the editor to fit all of its lines, so it never scrolls on its own
internal fun ElnoviaContext.nonscrollableEditorWithLineNumbersView(
  editorState: StateCell<SimpleEditorState>
) {
  // Height is line height times line count plus 24dp; for example, 10 lines at 20dp give 224dp.
  val height = editorLineHeight() * editorState.read().editorLayout.linesCache.linesCount().toInt() + 24.dp
  withModifier(Modifier.height(height)) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
private fun ElnoviaContext.contextTab(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata
) {
  UiText("TODO")
}

@Composable
private fun ElnoviaContext.suggestionStepEditorView(
  stepText: Text,
  intervals: Intervals<Long, MarkupData>,
  linesToScroll: Int
) {
  val lineHeight = editorLineHeight()
  // The text is shown read-only.
  val editor = simpleEditor(stepText, editable = false)
  // Keying the state on the editor swaps in a fresh editor state whenever a new editor is built
  // from different text.
  val editorState = state(editor) { editor }
  // initially scrolled down to the requested line
  val scrollState = remember(editor) {
    mutableStateOf(ScrollState.empty().updatePosition(y = lineHeight * linesToScroll))
  }
  scroll(ScrollDirection.VERTICAL, scrollState = scrollState) {
    boundary(SuggestionStepEditorBoundary(editorState, editor, intervals))
  }
}

@Composable
private fun ElnoviaContext.suggestionTab(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata
) {
  // The first part, the steps list, keeps its size when the split is stretched, and snapping is
  // disabled.
  val splitStretchPolicy = StretchPolicy.PartPreserve(
    SplitPart.FIRST,
    360.dp,
    120.dp,
    StretchPolicy.Snap.Disabled
  )
  // The split position is restored from the entity's durable init when one exists; otherwise it is
  // created from the stretch policy.
  val splitState = stateWithDurableInit(SuggestionTabSplitDurableInitKey, { splitStretchPolicy.createSplitState() }, entity.suggestionTabSplitStateInit())
  // Keyed by session id, so the selection resets to none when a different execution is shown.
  val selectedTransformationState = state(metadata.sessionId) {
    null as SuggestionTransformation?
  }
  splitView(SplitDirection.HORIZONTAL,
            splitStretchPolicy,
            splitState = splitState,
            content = SuggestionTabSplit(selectedTransformationState, metadata))
}

@Composable
internal fun ElnoviaContext.suggestionStepsList(
  selectedTransformationState: StateCell<SuggestionTransformation?>,
  metadata: AiCompletionExecutionMetadata
) {
  // Builds up to three groups: an unnamed Initial suggestion group, a Filters group when
  // filtration exists, and an unnamed Final suggestion group. Each group has its own ListState
  // keyed by session.
  val listModels = mutableListOf<Pair<String?, ListModel<SuggestionTransformation>>>().run {
    val initialSuggestionPreview = metadata.initialSuggestion?.let {
      SuggestionPreview(it.aiCompletionSuggestion, it.textWithSuggestion)
    }
    // Initial suggestion is always listed, even with a null preview; the preview then shows the
    // no-suggestion text.
    add(null to listModel(listOf(suggestionPreviewListItem("Initial suggestion", initialSuggestionPreview)),
                          state(metadata.sessionId) { ListState() }))
    metadata.filtration?.let {
      val suggestionPreview = SuggestionPreview(it.aiCompletionSuggestion, it.textWithSuggestion)
      add("Filters" to listModel(it.steps.map { step -> filterListItem(step, suggestionPreview) },
                                 state(metadata.sessionId) { ListState() }))
    }
    // Final suggestion is listed only when an initial one exists, and its own preview may still be
    // null.
    if (initialSuggestionPreview != null) {
      val finalSuggestionPreview = metadata.finalSuggestion?.let {
        SuggestionPreview(it.aiCompletionSuggestion, it.textWithSuggestion)
      }
      add(null to listModel(listOf(suggestionPreviewListItem("Final suggestion", finalSuggestionPreview)),
                            state(metadata.sessionId) { ListState() }))
    }
    val modelsList = this
    // Each model is rebuilt with an onSelect handler that sees every other group, so the groups
    // act as one list with a single selection.
    buildList {
      modelsList.forEachIndexed { index, (key, model) ->
        // selecting an item in one group drops the cursor in all the other groups
        val otherModels = modelsList.toMutableList().apply { removeAt(index) }
        // selected.single() requires exactly one selected item and throws otherwise.
        add(key to model.copy(onSelect = { selected ->
          otherModels.forEach { it.second.invalidateCursor() }
          selectedTransformationState.set(selected.single())
        }))
      }
    }
  }
  scroll(ScrollDirection.VERTICAL) {
    Column(modifier = PADDING) {
      listModels.forEach { (groupName, listModel) ->
        groupName?.let { UiText(it) }
        listView(listModel)
      }
    }
  }
}

@Composable
private fun suggestionPreviewListItem(
  previewName: String,
  suggestionPreview: SuggestionPreview?
): ListItem<SuggestionTransformation> {
  return ListItem(previewName,
                  SuggestionTransformation.NoTransformation(suggestionPreview),
                  render = { _ -> UiText(previewName) })
}

@Composable
private fun filterListItem(
  filtrationStep: AiCompletionExecutionMetadata.Filtration.Step,
  suggestionPreview: SuggestionPreview,
): ListItem<SuggestionTransformation> {
  return ListItem(filtrationStep.name,
                  SuggestionTransformation.Filtration(suggestionPreview, filtrationStep),
                  render = { _ -> UiText(filtrationStep.name) })
}

@Composable
internal fun ElnoviaContext.suggestionStepPreview(
  selectedTransformationState: StateCell<SuggestionTransformation?>
) {
  // No selection yet shows a hint; otherwise the step type picks the renderer.
  when (val selectedTransformation = selectedTransformationState.read()) {
    null -> UiText("Here will be shown an AI completion suggestion")
    is SuggestionTransformation.NoTransformation -> noTransformationSuggestionPreview(selectedTransformation)
    is SuggestionTransformation.Filtration -> filtrationStepPreview(selectedTransformation)
  }
}

private fun ElnoviaContext.noTransformationSuggestionPreview(
  noTransformationStep: SuggestionTransformation.NoTransformation) {
  // A null preview means no suggestion was produced at that stage.
  if (noTransformationStep.previewBefore == null) {
    UiText("No AI completion suggestion")
    return
  }
  val (aiCompletionSuggestion, textWithSuggestion) = noTransformationStep.previewBefore
  // Interval ids are the running list size, so the code interval gets id 0 and the completion
  // parts get 1, 2, and so on.
  val intervalsList = buildList<Interval<Long, MarkupData>> {
    val textLength = textWithSuggestion.charCount
    // One code interval covers the whole text, from offset 0 to charCount, beneath the completion
    // markup.
    add(Interval(size.toLong(), 0L, textLength, true, false, SuggestionTabTextAttributeKeys.code))
    aiCompletionSuggestion.partsRanges.forEach { range ->
      add(Interval(size.toLong(), range, true, false, SuggestionTabTextAttributeKeys.completion))
    }
  }
  val intervals = Intervals.fromIntervals(intervalsList)
  val firstCompletionLine = aiCompletionSuggestion.parts.firstOrNull()?.run {
    textWithSuggestion.view().lineAt(first.toInt())
  } ?: 0
  suggestionStepEditorView(textWithSuggestion, intervals, firstCompletionLine)
}

@Composable
private fun ElnoviaContext.filtrationStepPreview(
  filtration: SuggestionTransformation.Filtration) {
  // Same layering as the no-transformation preview, plus error markup for the step's problematic
  // ranges, with ids continuing in sequence.
  val intervalsList = buildList<Interval<Long, MarkupData>> {
    //only code
    val textLength = filtration.previewBefore.textWithSuggestion.charCount
    add(Interval(size.toLong(), 0L, textLength, true, false, SuggestionTabTextAttributeKeys.code))
    //only completion
    filtration.previewBefore.aiCompletionSuggestion.partsRanges.forEach { range ->
      add(Interval(size.toLong(), range, true, false, SuggestionTabTextAttributeKeys.completion))
    }
    //only errors
    filtration.filtrationStep.problematicRanges.forEach { range ->
      add(Interval(size.toLong(), range, true, false, SuggestionTabTextAttributeKeys.error))
    }
  }
  val intervals = Intervals.fromIntervals(intervalsList)
  val firstCompletionLine = filtration.previewBefore.aiCompletionSuggestion.parts.firstOrNull()
    ?.run {
      filtration.previewBefore.textWithSuggestion.view().lineAt(first.toInt())
    }
  val firstProblematicLine = filtration.filtrationStep.problematicRanges.firstOrNull()?.run {
    filtration.previewBefore.textWithSuggestion.view().lineAt(start.toInt())
  }
  val firstPreviewLine = firstProblematicLine?.let { problematicLine ->
    min(problematicLine, firstCompletionLine ?: problematicLine)
  } ?: firstCompletionLine ?: 0
  // The text shown is the preview before this filter step, so the error marks point into that
  // text.
  suggestionStepEditorView(filtration.previewBefore.textWithSuggestion, intervals, firstPreviewLine)
}

@Composable
private fun ElnoviaContext.timingTab(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata
) {
  UiText("TODO")
}

@Composable
private fun ElnoviaContext.eventsTab(
  entity: AiCompletionHistoryViewEntity,
  metadata: AiCompletionExecutionMetadata
) {
  UiText("TODO")
}
