package fleet.ai.completion.frontend.debug.invocation

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import elnovia.ElnoviaContext

internal object FocusedEditorLookup : (ElnoviaContext) -> EditorEntity? {
    /**
     * Gives null when no editor is both visible and on a writable document.
     */
    override fun invoke(memo: ElnoviaContext): EditorEntity? {
        // Most recently used editor; without a timestamp a focused editor ranks above an unfocused one
        return EditorLayoutEntity.all()
            .filter { it.editor.visible && it.editor.document.writable }
            .maxByOrNull {
                (it.userActionTimestamp?.first ?: (if (it.editor.focused) -1L else -2L))
            }?.editor
    }
}
