/*
 * Replaces the whole editor document text with the given URL.
 */
package fleet.ai.webApp.frontend

import andel.editor.MutableEditor
import andel.editor.replaceAll

internal class UrlReplaceMutation(private val url: String) : (MutableEditor) -> Unit {
    override fun invoke(mutate: MutableEditor) {
      mutate.document.replaceAll(url)
    }
}
