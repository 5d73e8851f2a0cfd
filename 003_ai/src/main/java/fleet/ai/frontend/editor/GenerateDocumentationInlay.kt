/*
 * Shows a hint inlay offering AI documentation while the caret is inside an empty documentation
 * comment in a focused editor. A worker runs one subscription per focused editor; it watches the
 * caret, the text and inline-completion visibility, and calls updateInlays to add, replace or
 * remove the inlay. A GenerateDocumentationInlayEntity records which layout inlay ids belong to
 * the editor so they can be replaced later. The rendered hint carries context actions: Tab runs AI
 * documentation for that editor and Cancel deletes the inlay entity. Inline completion and the
 * hint exclude each other: completion is suppressed while the entity exists, and a visible
 * completion clears the hint.
 */
package fleet.ai.frontend.editor

import andel.lines.Inlay
import andel.intervals.Interval
import andel.text.textLineAtOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.AiActionIds
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.inlineCompletion.inlineCompletionIsVisible
import fleet.frontend.code.inlineCompletion.inlineCompletionSuppressor
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.addInlays
import fleet.frontend.editor.layout
import fleet.frontend.editor.removeInlays
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatestMatch
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import fleet.util.incrementAndGet
import kotlinx.coroutines.flow.debounce
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.contextActions
import elnovia.ui.withModifier

/**
 * Marker type for the hint's intervals; together with the zero-length interval built at the caret,
 * AfterRange ties the hint to that point.
 */
data object GenerateDocumentationInlay : Inlay {
  override val binding: Inlay.Binding = Inlay.Binding.AfterRange
}

fun ContributionScope.registerGenerateDocumentationInlays(pluginScope: PluginScope) {
  worker("generate documentation inlays worker") {
    // Only focused editors
    val query = each(EditorEntity).filter { editor ->
      editor.focused
    }
    // Each focused editor gets its own durable subscription.
    launchOnEach(query) { editor ->
      durable {
        try {
          subscribeForGenerateDocumentationInlay(editor)
        }
        finally {
          // The finally block runs however the subscription ends, cancellation included, so no
          // hint is left behind; the existence check avoids touching an editor that was already
          // removed.
          pluginScope.changeAsync {
            if (editor.exists()) {
              editor.findGenerateDocumentationInlay()?.let { delete(it) }
            }
          }
        }
      }
    }

  }

  // Returning true while the hint entity exists keeps inline completion from showing.
  inlineCompletionSuppressor { editor ->
    val hasInlay = editor.findGenerateDocumentationInlay() != null
    return@inlineCompletionSuppressor hasInlay
  }
}

@Composable
fun ElnoviaContext.generateDocumentationInlay(pluginScope: PluginScope) {
  withModifier(Modifier.generateDocumentationCompletionActions(pluginScope)) {
    // The shortcut text comes from the Tab trigger, the same trigger the Confirm action binds.
    val shortcut = triggerToShortcut(CommonTrigger.Tab)
    UiText("Press $shortcut to Generate Documentation with AI",
           theme[ThemeKeys.textSecondary],
           TextStyleKeys.code)
  }
}




/**
 * This method watches the caret offset, the document text and the inline completion visibility and
 * updates generate documentation's InlayEntity based on them.
 */
private suspend fun subscribeForGenerateDocumentationInlay(editor: EditorEntity) {
  // A 50 ms debounce merges bursts of typing or caret moves, and collectLatestMatch drops the work
  // for an outdated match when a newer one arrives.
  val generateDocumentationInlayEntities = query {
    Triple(editor.multiCaret.primaryCaret.offset, editor.document.text, editor.inlineCompletionIsVisible())
  }.matchesFlow().debounce(50)

  collectLatestMatch(generateDocumentationInlayEntities) { (primaryCaretOffset, _, inlineCompletionIsVisible) ->
    if (inlineCompletionIsVisible) {
      change {
        updateInlays(editor = editor, inlays = emptyList())
      }
      return@collectLatestMatch
    }

    // The handler, the comment under the caret and its declaration must all be found; if any one
    // is missing, the hint is cleared at the end.
    val docCommentHandler = editor.findDocumentationCommentHandler()
    val documentationComment = docCommentHandler?.let { handler -> editor.findDocumentationCommentUnderCaret(handler) }
    val element = documentationComment?.let { docCommentHandler?.findDeclarationForDocumentationComment(it) }
    if (docCommentHandler != null && documentationComment != null && element != null) {
      val textView = editor.document.text.view()
      val commentStartLine = textView.textLineAtOffset(documentationComment.startOffset.toInt())
      val commentEndLine = textView.textLineAtOffset(documentationComment.endOffset.toInt())

      if (primaryCaretOffset <= commentStartLine.toCharExcludingSeparator || primaryCaretOffset >= commentEndLine.fromChar) {
        //If primaryCaret is out of doc comment then hide inlay
        change {
          updateInlays(editor = editor, inlays = emptyList())
        }
        return@collectLatestMatch
      }

      // Only empty comments get the hint; a comment that already has content clears it.
      val isEmpty = docCommentHandler.isDocumentationCommentEmpty(documentationComment)
      if (!isEmpty) {
        change {
          updateInlays(editor = editor, inlays = emptyList())
        }
        return@collectLatestMatch
      }

      // A zero-length interval at the caret with a fresh layout id.
      val interval = Interval(
        EditorLayoutEntity.nextId.incrementAndGet(),
        primaryCaretOffset,
        primaryCaretOffset,
        false,
        false,
        GenerateDocumentationInlay
      )
      change {
        updateInlays(editor = editor, inlays = listOf(interval))
      }
      return@collectLatestMatch
    }

    change {
      updateInlays(editor = editor, inlays = emptyList())
    }

    return@collectLatestMatch
  }
}

private fun ChangeScope.updateInlays(editor: EditorEntity, inlays: List<Interval<Long, GenerateDocumentationInlay>>) {
  if (!editor.exists()) return
  val generateDocumentationInlay = editor.findGenerateDocumentationInlay()

  // Nothing to show and nothing shown is a no-op; an empty list with an existing entity deletes
  // that entity.
  if (generateDocumentationInlay == null && inlays.isEmpty()) {
    return
  }
  else {
    if (generateDocumentationInlay != null && inlays.isEmpty()) {
      delete(generateDocumentationInlay)
    }
    else if (generateDocumentationInlay == null) {
      // On first show, the inlays go into the layout (skipped when the editor has no layout) and
      // their ids are stored in a new tracking entity.
      val layout = editor.layout
      layout?.addInlays(this, inlays)
      new(GenerateDocumentationInlayEntity) {
        set(GenerateDocumentationInlayEntity.EditorAttr, editor)
        set(GenerateDocumentationInlayEntity.InlayIdsAttr, inlays.map { it.id })
      }
    }
    else {
      // The previously recorded ids are removed before the new inlays are added, so the layout
      // holds only the current hint.
      editor.layout?.removeInlays(this, generateDocumentationInlay.inlayIds)
      editor.layout?.addInlays(this, inlays)
      set(generateDocumentationInlay, GenerateDocumentationInlayEntity.InlayIdsAttr, inlays.map { it.id })
    }
  }
}

// Fails if more than one inlay entity is attached to the editor
internal fun EditorEntity.findGenerateDocumentationInlay(): GenerateDocumentationInlayEntity? {
  var single: GenerateDocumentationInlayEntity? = null
  var found = false
  for (element in GenerateDocumentationInlayEntity.EditorAttr.entities(this)) {
    require(!found) { "Collection contains more than one matching element: $single, $element" }
    single = element
    found = true
  }
  // Returns null when no entity is attached to the editor.
  return single
}


@Composable
private fun Modifier.generateDocumentationCompletionActions(pluginScope: PluginScope) = contextActions(
  buildAction(GenerateDocumentationActionIds.Decline.id, "Decline Generation Documentation") {
    // Both actions need an editor in their context to be enabled.
    val editorReq = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.Cancel)
    callback {
      val editor = editorReq.value
      pluginScope.changeAsync {
        if (editor.exists()) {
          editor.findGenerateDocumentationInlay()?.let { delete(it) }
        }
      }
    }
  },
  buildAction(GenerateDocumentationActionIds.Confirm.id, "Generate Documentation with AI") {
    val editorReq = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.Tab)
    callback {
      val editor = editorReq.value
      // The editor is stored under lastEditorEntity in a new context, so the generation action
      // works on this editor.
      val newContext = __internalActionContext.put(FleetDataKeys.lastEditorEntity, editor, 0)
      performAction(newContext, AiActionIds.generateDocumentation)
    }
  }
)
