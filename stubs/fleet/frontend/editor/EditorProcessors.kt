// Stand-in for the host's editor: contributing what sees copies (kind "editorCopyProcessor") and pastes (kind "editorPasteProcessor") of editors.
package fleet.frontend.editor

import elnovia.model.components.editor.EditorCopyProcessor
import elnovia.model.components.editor.EditorPasteProcessor
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.editorCopyProcessor(processor: EditorCopyProcessor) =
  contribute("editorCopyProcessor", processor::class.simpleName ?: processor.toString(), processor)

fun ContributionScope.editorPasteProcessor(processor: EditorPasteProcessor) =
  contribute("editorPasteProcessor", processor::class.simpleName ?: processor.toString(), processor)
