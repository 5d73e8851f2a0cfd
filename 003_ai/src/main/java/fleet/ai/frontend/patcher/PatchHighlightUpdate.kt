/*
 * Writes the result of a patch diff into the database for one highlighter. It fills three linked
 * entities: a diff entity holding the fully and partially applied texts, a gutter provider built
 * from that diff entity, and a markup entity carrying the highlight intervals. A private helper
 * reuses the entity already linked through a highlighter attribute, or creates one and links it.
 * Because of this, repeated runs for the same highlighter update in place. The diff entity must be
 * handled first, because the gutter provider is computed from it.
 */
package fleet.ai.frontend.patcher

import andel.intervals.Intervals
import andel.text.Text
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getOptional
import fleet.common.document.DocumentComponentEntity
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.DocumentDiffEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.navigation.createLocalDocument
import fleet.frontend.ui.editor.AiGutterProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.components.editor.TextAttributesKey

// Updates the entity referenced by the attribute, or creates it and links it when absent.
private
fun <T : Entity, O : Entity> T.updateOrCreate(
  changeScope: ChangeScope,
  type: EntityType<O>,
  attribute: Attributes<*>.Optional<O>,
  fillIn: EntityBuilder<O>,
): O =
  when (val patcher = getOptional(attribute)) {
    // Linking the new entity back through the attribute makes the next call take the update
    // branch.
    null -> changeScope.new<O>(type, fillIn).also { patcherNew ->
      changeScope.set(this, attribute, patcherNew)
    }
    else -> changeScope.update(patcher, fillIn).let { patcher }
  }

internal
class PatchHighlightUpdate(
  private val highlighter: AiPatchHighlighter,
  private val textWithAllChunksApplied: Text,
  private val textWithPartiallyAppliedChunks: Text,
  private val diff: SideBySideDiff,
  private val scope: PluginScope,
  private val patcherHardwrappedIntervals: Intervals<Long, TextAttributesKey>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The result is kept because the gutter provider below needs the diff entity itself.
    val documentDiffEntity = highlighter
      .updateOrCreate(changeScope, DocumentDiffEntity, AiPatchHighlighter.documentDiffAttr) {
        // New local documents are created on every invocation, even when the diff entity already
        // exists.
        it.set(DocumentDiffEntity.documentAttr, changeScope.createLocalDocument(textWithAllChunksApplied))
        it.set(DocumentDiffEntity.oldDocumentAttr, changeScope.createLocalDocument(textWithPartiallyAppliedChunks))
        it.set(DocumentDiffEntity.diffAttr, diff)
      }
    highlighter.updateOrCreate(changeScope, AiGutterProviderEntity, AiPatchHighlighter.GutterProvider) {
      // Line statuses are derived from the diff entity set up just above.
      it.set(AiGutterProviderEntity.gutterProviderAttr, aiPatchLineStatuses(scope, documentDiffEntity))
      it.set(AiGutterProviderEntity.documentAttr, highlighter.document)
    }
    highlighter.updateOrCreate(changeScope, AiPatchMarkup, AiPatchHighlighter.MarkupAttr) {
      it.set(DocumentComponentEntity.documentAttr, highlighter.document)
      it.set(DocumentMarkupEntity.layerAttr, 300)
      it.set(DocumentMarkupEntity.debugNameAttr, "Applier Markup")
      it.set(DocumentMarkupEntity.intervalsAttr, patcherHardwrappedIntervals)
    }
  }
}
