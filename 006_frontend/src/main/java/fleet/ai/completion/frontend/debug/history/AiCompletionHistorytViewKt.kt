/*
 * Registers a bottom-panel tool that shows a history of AI completion executions and creates the
 * entity backing it. Registration first creates that entity, holding an empty history map and four
 * empty editors, and then declares the view type. The renderer looks up the entity with
 * singleOrNull and draws nothing if that yields null. It splits the tool horizontally: the left
 * panel shows the history and writes a durable list state, and that state's cursor picks the
 * execution shown on the right.
 */
package fleet.ai.completion.frontend.debug.history

import andel.editor.CaretPosition
import andel.text.Text
import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.frontend.actions.internal
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.scrollToTheEndOnUpdate
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.createLocalDocument
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.navigation.common.api.ViewTypeId
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListState
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

val AiCompletionHistoryViewTypeId = ViewTypeId<Unit>("ai-completion-context")

fun ContributionScope.registerCompletionHistoryView(pluginScope: PluginScope) {
  // The entity is created before the view type is declared, because the renderer returns early
  // when it cannot find one.
  createCompletionHistoryView(pluginScope)

  viewType(AiCompletionHistoryViewTypeId, Unit.serializer()) {
    displayName = "AI Completion History"
    defaultPosition = ToolPosition.BottomPanel
    defaultLocation {
      internal()
      defineNewAction { alias("New AI Completion Context Tool") }
      defineJumpAction { alias("Jump to AI Completion Context Tool") }
      DefaultLocation {
        // Yields Unit only when the license check passes and null otherwise.
        if (isJetBrainsLicense()) Unit else null
      }
    }
    Open {
      View {
        Renderer {
          CompletionContextView()
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.CompletionContextView() {
  val viewEntity = AiCompletionHistoryViewEntity.singleOrNull() ?: return

  // The first (history) part keeps its size when the split stretches, with the two dp values
  // passed to the policy and snapping turned off.
  val splitPolicy = StretchPolicy.PartPreserve(
    SplitPart.FIRST, 360.dp, 120.dp,
    StretchPolicy.Snap.Disabled
  )

  // The split state is built from the policy on first use and is then kept durably under the view
  // entity.
  val splitState = stateWithDurableInit(CompletionContextViewSplitDurableInitKey, { SplitState.fromPolicy(splitPolicy) }) { _, v ->
    durableState(viewEntity, "completion-context-view-split-state") { v }
  }

  val autoselect = durableState(viewEntity, "autoselect") { true }

  // When autoselect is off or the history is empty, the list starts with no cursor and no
  // selection. With autoselect on and history holding three entries, the third entry becomes both
  // the cursor and the only selected item.
  val historyListState = durableState(viewEntity, "completion history list state") {
    // Preselect the latest execution only while autoselect is on
    val lastItem = viewEntity.history.values.lastOrNull()?.takeIf { autoselect.read() }
    when (lastItem) {
      null -> {
        ListState(null, persistentHashSetOf())
      }
      else -> {
        ListState(lastItem, persistentHashSetOf(lastItem))
      }
    }
  }

  withModifier(Modifier.focusGroup()) {
    splitView(
      SplitDirection.HORIZONTAL,
      splitPolicy = splitPolicy,
      splitState = splitState,
    ) { _ ->
      first {
        AiCompletionHistoryPanel(viewEntity, autoselect, historyListState)
      }
      second {
        // The safe cast gives null when there is no cursor or the cursor is not execution
        // metadata, and the panel receives that null.
        val cursorKey = historyListState.read().cursorKey as? AiCompletionExecutionMetadata
        AiCompletionExecutionPanel(viewEntity, cursorKey)
      }
    }
  }
}

private fun ChangeScope.createCompletionHistoryView(pluginScope: PluginScope): AiCompletionHistoryViewEntity {
  // Each of the four editors starts with an empty local document and one caret at offset 0.
  val requestEditor = createEditor(
    document = createLocalDocument(Text.fromString("")),
    carets = listOf(CaretPosition(0L))
  )

  val prefixEditor = createEditor(
    document = createLocalDocument(Text.fromString("")),
    carets = listOf(CaretPosition(0L))
  )

  val suffixEditor = createEditor(
    document = createLocalDocument(Text.fromString("")),
    carets = listOf(CaretPosition(0L))
  )

  val contextEditor = createEditor(
    document = createLocalDocument(Text.fromString("")),
    carets = listOf(CaretPosition(0L))
  )

  // Runs as a saga in the plugin scope, so the prefix editor scrolls to its end whenever its
  // content is updated.
  pluginScope.saga {
    prefixEditor.scrollToTheEndOnUpdate()
  }

  return AiCompletionHistoryViewEntity.new {
    it[AiCompletionHistoryViewEntity.HistoryAttr] = persistentMapOf()
    it[AiCompletionHistoryViewEntity.RequestEditorAttr] = requestEditor
    it[AiCompletionHistoryViewEntity.PrefixEditorAttr] = prefixEditor
    it[AiCompletionHistoryViewEntity.SuffixEditorAttr] = suffixEditor
    it[AiCompletionHistoryViewEntity.ContextEditorAttr] = contextEditor
  }
}
