/*
 * Registers workers that react to AI chat snippets and patches. One marks highlighted snippets as
 * evaluated and stores their trimmed patch window. Another links a chat to the editor container
 * that shows its patch. Others keep one AiPatchHighlighter per document diff of a patch session,
 * paint those highlighters' intervals into the matching editor layout, and create
 * AiDiffFragmentToolbar popups over the diff ranges. Each worker follows an entity type through
 * each(...) and launchOnEach, and entity writes happen inside change or transaction blocks.
 * DiffFragment.toInterval and toTextAttributesKey turn diff fragments into coloured intervals
 * through the editor scheme.
 */
package fleet.ai.frontend.patcher

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import andel.intervals.Interval
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.drawscope.clipRect
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.toolbar.Button
import fleet.compose.theme.components.toolbar.FloatingToolbar
import fleet.compose.theme.components.toolbar.LargeToolbarScope
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.DocumentDiffEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.editorPopupRenderer
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.ui.editor.AiGutterProviderEntity
import fleet.git.frontend.GitLineStatusesSuppressor
import fleet.git.frontend.GitLineStatusesSuppressorEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.util.incrementAndGet
import kotlinx.coroutines.CoroutineScope
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.PopupFocusPolicy
import elnovia.model.PopupPlace
import elnovia.model.performAction
import elnovia.model.components.editor.EditorPopup
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.editorScheme
import elnovia.ui.components.editor.ScrollableEditorViewHostKey

/**
 * The patcher's logger.
 */
internal object AiPatcherWorker {
  val logger: KLogger = KLoggers.logger(AiPatcherWorker::class)
}

/**
 * pluginScope is needed only by the highlighter group, which paints layouts and renders popups.
 */
fun ContributionScope.registerAiPatcherWorkers(pluginScope: PluginScope) {
  registerEntityUpdateWorker()
  registerTabGroupToolbarEntity()
  registerChatPatchSessionWorker()
  registerChatPatchSessionHighlighter(pluginScope)
}

private fun ContributionScope.registerEntityUpdateWorker() {
  worker("ai-patched-entity-worker") {

    // Passes a snippet only while some editor layout's selection lists the snippet's eid in
    // highlightedEntities; a null selection counts as no match.
    val snippetEntityFilter = { e: AiChatSnippetEntity ->
      EntityType(EditorLayoutEntity).allInstances()
        .any { EditorSelectionAccessor.selection.of(it)?.highlightedEntities?.contains(e.eid) == true }
    }

    // The Evaluated state is set before the document check, so a snippet with no documents is
    // still marked evaluated.
    val snippetEntityHandler: suspend CoroutineScope.(AiChatSnippetEntity) -> Unit = { snippet ->
      change {
        snippet[AiChatSnippetEntity.evaluationAttr] = EvaluationState.Evaluated
        // Only the last document is used; if there is none, nothing else in the snippet changes.
        val document = snippet.content?.documents?.lastOrNull()
        if (document != null) {
          val window = document.asWindow().trimm()
          // When trimm() yields null, the snippet's patch attributes are left as they were and an
          // "Empty Patch" audit is put on the document.
          if (window == null) {
            document[DocumentAudit.auditAttr] = DocumentAudit(listOf(AuditReport("Empty Patch", "The snippet is empty")))
          }
          else {
            // The original and user-edited patches both start from the same trimmed window, and
            // any earlier audit is cleared.
            snippet[AiChatSnippetEntity.patchAttr] = window
            snippet[AiChatSnippetEntity.userEditedPatchAttr] = window
            document[DocumentAudit.auditAttr] = null
          }
        }
      }
    }
    each(AiChatSnippetEntity)
      .filter(snippetEntityFilter)
      .launchOnEach(snippetEntityHandler)
  }
}

private fun ContributionScope.registerChatPatchSessionWorker() {
  worker("ai-patch-session-worker") {

    // The query gathers every patch referenced by the chat's snippets, both original and user
    // edited. For each patch it follows the applier views' input document roots to document
    // entities and their editor layouts, tagging each layout's container with this chat and patch.
    val chatPatchSessionHandler: suspend CoroutineScope.(AiChatEntity) -> Unit = { chat ->
      val results = query {
        (chat.snippets.map { message -> message.patch }
           union chat.snippets.map { message -> message.userEditedPatch })
          .mapNotNull { id ->
            id.asPatch()
          }
          .flatMap { patch ->
            patch.eachApplierView().flatMap {
              it.applier.inputDocument.eachDocumentRoot().flatMap { root ->
                root.documentEntity()
              }
            }.flatMap { document ->
              document.findLayouts().onEach {
                val editorContainer = it[EditorLayoutEntity.container]
                editorContainer[AiPatchSessionEntity.chatAttr] = chat
                editorContainer[AiPatchSessionEntity.patchAttr] = patch
              }
            }
          }

      }.results
      transaction {
        val allLayouts = EntityType(EditorLayoutEntity).allInstances()
        for (result in results) {
          // Layouts found by the query are checked against the live instances inside the
          // transaction. Only the first result that is still a layout becomes the chat's patch
          // session, which break enforces.
          if (result in allLayouts) {
            chat[AiChatEntity.patchSessionAttr] = result[EditorLayoutEntity.container]
            break
          }
        }
      }
    }
    each(AiChatEntity).launchOnEach(chatPatchSessionHandler)
  }
}

private fun ContributionScope.registerChatPatchSessionHighlighter(pluginScope: PluginScope) {
  // Git line statuses are hidden in documents that have an AI gutter
  new(GitLineStatusesSuppressorEntity) {
    // Suppresses an editor's git line statuses exactly when some AiGutterProviderEntity refers to
    // its document.
    it[GitLineStatusesSuppressorEntity.suppressAttr] = GitLineStatusesSuppressor { editor ->
      entity(AiGutterProviderEntity.documentAttr, editor.document) != null
    }
  }

  worker("create ai session highlighter") {
    // Builds the highlighter from the session's eid, patches and chat.
    val patchSessionMapper = { patchSessionEntity: AiPatchSessionEntity ->
      AiPatchSessionHighlighter(
        id = patchSessionEntity.eid,
        patchRef = patchSessionEntity.patches,
        chatRef = patchSessionEntity.chat,
      )
    }

    val patchSessionHandler: suspend CoroutineScope.(AiPatchSessionHighlighter) -> Unit = { patchSessionHighlighter ->
      change {
        // Joins the intervals of every applier view in patch order. acc stays null only when the
        // patch has no views, and it then becomes an empty list.
        var acc: List<Interval<Long, TextAttributesKey>>? = null
        for (applierView in patchSessionHighlighter.patch) {
          val currentAcc = acc
          acc = if (currentAcc == null) {
            applierView.documentDiff.toInterval()
          }
          else {
            currentAcc + applierView.documentDiff.toInterval()
          }
        }
        val intervals = acc ?: listOf<Interval<Long, TextAttributesKey>>()
        val highlighters = patchSessionHighlighter.highlighters
        val structuralDiffs = patchSessionHighlighter.patch.map { it.documentDiff }
        val documentDiffEntities = patchSessionHighlighter.patch.map { it.session.document }
        // A highlighter is created only for document diffs that no existing highlighter covers,
        // compared by reference identity, so running the handler again adds no duplicates.
        for (documentDiffEntity in documentDiffEntities) {
          var highlighterIsAlreadyPresent = false
          for (highlighter in highlighters) {
            if (highlighter.documentDiff.ref === documentDiffEntity.ref) {
              highlighterIsAlreadyPresent = true
              break
            }
          }
          if (!highlighterIsAlreadyPresent) {
            new(AiPatchHighlighter) { ai ->
              ai[AiPatchHighlighter.HighlighterAttr] = patchSessionHighlighter
              ai[AiPatchHighlighter.documentDiffAttr] = documentDiffEntity
            }
          }
        }

        for (highlighter in highlighters) {
          val nullableStructuralDiff = structuralDiffs.find { it.ref === highlighter.documentDiff.ref }
          if (nullableStructuralDiff != null) {
            // Every highlighter gets the intervals of all documents in the patch that report
            // isDiff, not only the intervals of its own document.
            highlighter[AiPatchHighlighter.diffsAttr] = intervals.filter { it.data.isDiff }
            highlighter[AiPatchHighlighter.structDiffsAttr] = structuralDiffs
            highlighter[AiPatchHighlighter.documentDiffAttr] = nullableStructuralDiff.document as? DocumentDiffEntity
          }
          else {
            // A highlighter whose document diff is no longer among the patch's diffs is deleted.
            highlighter.delete()
          }
        }
      }
    }

    each(AiPatchSessionEntity)
      .map(patchSessionMapper)
      .launchOnEach(patchSessionHandler)
  }

  // Runs the same create, update and delete pass as the worker above, here driven by each
  // AiPatchSessionHighlighter entity.
  worker("create ai patch highlighting") {
    val highlighterMapper = { patchSessionHighlighter: AiPatchSessionHighlighter ->
      for (applierView in patchSessionHighlighter.patch) {
        for (documentRoot in applierView.applier.inputDocument.eachDocumentRoot()) {
          documentRoot.documentEntity()
        }
      }
      patchSessionHighlighter
    }

    each(AiPatchSessionHighlighter)
      .map(highlighterMapper)
      .launchOnEach { patchSession ->
        change {
          // This is a var because each matched diff is removed from it in the loop below.
          var structuralDiffs = patchSession.patch.map { it.documentDiff }

          var acc: List<Interval<Long, TextAttributesKey>>? = null
          for (applierView in patchSession.patch) {
            val currentAcc = acc
            acc = if (currentAcc == null) {
              applierView.documentDiff.toInterval()
            }
            else {
              currentAcc + applierView.documentDiff.toInterval()
            }
          }
          val diffs = acc ?: listOf<Interval<Long, TextAttributesKey>>()
          val documentDiffEntities = patchSession.patch.map { it.session.document }
          for (documentDiffEntity in documentDiffEntities) {
            var highlighterIsAlreadyPresent = false
            for (highlighter in patchSession.highlighters) {
              if (highlighter.documentDiff.ref === documentDiffEntity.ref) {
                highlighterIsAlreadyPresent = true
                break
              }
            }
            if (!highlighterIsAlreadyPresent) {
              new(AiPatchHighlighter) { patchHighlighter ->
                patchHighlighter[AiPatchHighlighter.HighlighterAttr] = patchSession
                patchHighlighter[AiPatchHighlighter.documentDiffAttr] = documentDiffEntity
              }
            }
          }

          for (patchHighlighter in patchSession.highlighters) {
            val nullableStructuralDiff = structuralDiffs.find {
              it.ref === patchHighlighter.documentDiff.ref
            }
            if (nullableStructuralDiff != null) {
              patchHighlighter[AiPatchHighlighter.diffsAttr] = diffs.filter { it.data.isDiff }
              patchHighlighter[AiPatchHighlighter.structDiffsAttr] = structuralDiffs
              patchHighlighter[AiPatchHighlighter.documentDiffAttr] = nullableStructuralDiff.document as? DocumentDiffEntity
              // Dropping the matched diff means a later highlighter with the same documentDiff ref
              // finds nothing and takes the delete() branch. The worker above has no such step.
              structuralDiffs = structuralDiffs - nullableStructuralDiff
            }
            else {
              patchHighlighter.delete()
            }
          }
        }
      }
  }

  worker("update it patch highlighting") {
    // Finds the output document of the patch's last applier view through its last document root,
    // then picks the first of the session's layouts whose document is that entity by reference.
    // Any missing step returns null, and mapNotNull drops the highlighter.
    val highlightNotNullMapper = mapper@{ it: AiPatchHighlighter ->
      val outputRoot = it.highlighter.ref.patch.lastOrNull()?.outputDocument?.eachDocumentRoot()
                         ?.lastOrNull() ?: return@mapper null

      val outputDocumentEntity = outputRoot.documentEntity ?: return@mapper null

      val diffEditorLayoutEntities = it.highlighter.ref.findLayouts().filter { editorLayout ->
        val candidateDocument = editorLayout[EditorEntity.documentAttr]

        (candidateDocument.ref === outputDocumentEntity.ref)
      }

      val editorLayoutEntity = diffEditorLayoutEntities.firstOrNull() ?: return@mapper null
      it.let { entity1 ->
        Pair(editorLayoutEntity, entity1)
      }
    }

    // Paints each of the highlighter's diff intervals into the matched layout from an effect
    // launched for the layout and highlighter pair.
    val highlightHandler: suspend CoroutineScope.(Pair<EditorLayoutEntity, AiPatchHighlighter>) -> Unit = { pair ->
      val (editorLayout, highlighter) = pair
      effect(editorLayout, highlighter) {
        for (highlight in highlighter.diffs) {
          editorLayout.paint(pluginScope, highlight)
        }
      }.launch()
    }

    each(AiPatchHighlighter)
      .mapNotNull(highlightNotNullMapper)
      .launchOnEach(highlightHandler)
  }

  worker("update ai diff fragment toolbar") {
    val highlighterMapper = { highlighter: AiPatchHighlighter ->
      Pair(highlighter, highlighter.documentDiff)
    }

    each(AiPatchHighlighter)
      .map(highlighterMapper)
      .launchOnEach { (aiHighlighter, documentDiff) ->
        if (documentDiff == null) return@launchOnEach
        change {
          // Each run of this handler creates a new toolbar entity. Its range is the diff's paint
          // range, anchored with both ends non-inclusive.
          new(AiDiffFragmentToolbar) { toolbar ->
            toolbar[AiDiffFragmentToolbar.TextRangeAttr] = remap(documentDiff.paintRange()) { Anchor(it, inclusiveStart = false, inclusiveEnd = false) }
            toolbar[AiDiffFragmentToolbar.HighlighterAttr] = aiHighlighter
          }
        }
      }
  }
  // Each toolbar is rendered as a non-focusable popup over its text range, placed on top,
  // animated, kept open on Enter and hosted in the scrollable editor view.
  editorPopupRenderer(AiDiffFragmentToolbar) { toolbar ->
    toolbar.toEditorPopup(
      pluginScope,
      position = EditorPopup.Position.Range(toolbar.textRange, Alignment.Top, Alignment.Bottom),
      focusPolicy = PopupFocusPolicy.NonFocusable,
      place = PopupPlace.Top,
      killOnEnter = false,
      usePopupAnimation = true,
      hostId = ScrollableEditorViewHostKey,
      content = { entity, modifier -> AiApplierToolbar(entity, modifier) },
    ) { closeFn -> closeFn }
  }
}

/**
 * The id comes from the shared counter EditorLayoutEntity.nextId, so every conversion gets a new
 * id even for the same fragment. The interval is closed at both ends over the paint range.
 */
internal fun DiffFragment.toInterval() = Interval<Long, TextAttributesKey>(
  EditorLayoutEntity.nextId.incrementAndGet(),
  paintRange.start,
  paintRange.end,
  true,
  true,
  toTextAttributesKey(),
)

/**
 * Unchanged fragments get the transparent key, so they map to an interval that draws no diff
 * colour.
 */
private fun DiffFragment.toTextAttributesKey(): TextAttributesKey =
  when (type) {
    DiffFragmentType.DELETED -> editorScheme.diffDeleted
    DiffFragmentType.ADDED -> editorScheme.diffAdded
    DiffFragmentType.MODIFIED -> editorScheme.diffModified
    DiffFragmentType.UNCHANGED -> editorScheme.transparent
  }

@Composable
fun ElnoviaContext.AiApplierToolbar(toolbar: AiDiffFragmentToolbar, modifier: Modifier = Modifier) {
  val pluginScope = LocalPluginScope.current
  // nearest diff fragments after the end and before the start of this toolbar's range
  val downCell = rememberCell {
    // drop(1) discards the first match of the query and takes the next one. The cell holds null
    // when the highlighter has no document diff or the query returns fewer than two matches.
    toolbar.highlighter.documentDiff?.queryRight(toolbar.textRange.end, true)?.drop(1)?.firstOrNull()
  }
  val upCell = rememberCell {
    toolbar.highlighter.documentDiff?.queryRight(toolbar.textRange.start, false)?.drop(1)?.firstOrNull()
  }
  // The toolbar content receives the neighbours as up first, then down, and is rebuilt from the
  // cells' current values.
  CellConsumer(
    downCell,
    upCell
  ) { down, up ->
    FloatingToolbar(modifier, AiApplierToolbarContent(pluginScope, toolbar, up, down))
  }
}

@Composable
private fun LargeToolbarScope.ToolbarButton(
  action: ActionId,
  modifier: Modifier = Modifier,
  text: String? = null,
  icon: ThemeKey<String>? = null,
) {
  Button(
    modifier = modifier,
    icon = icon,
    text = text,
  ) {
    actionContext.performAction(action)
  }
}

// Clips away only what is drawn above the top edge; the other sides keep room for the shadow
fun Modifier.cutTop(shadowOffset: Float): Modifier = this.drawWithContent {
  // inflate grows every side by shadowOffset, and the clip then resets the top to 0. Example: for
  // a 100×40 size with offset 4, the clip is left −4, top 0, right 104, bottom 44.
  val innerRect = this.size.toRect().inflate(shadowOffset)
  clipRect(innerRect.left, 0f, innerRect.right, innerRect.bottom) {
    this@drawWithContent.drawContent()
  }
}
