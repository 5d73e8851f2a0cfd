/*
 * Replaces a mutable document's whole content with the given text, as a single replace-all.
 */
package fleet.ai.frontend.patcher

import andel.editor.MutableDocument
import andel.editor.replaceAll
import andel.text.Text

internal class RestoreDocumentText(private val text: Text) : Function1<MutableDocument, Unit> {
    override fun invoke(document: MutableDocument) {
        document.replaceAll(text.asString())
    }
}
