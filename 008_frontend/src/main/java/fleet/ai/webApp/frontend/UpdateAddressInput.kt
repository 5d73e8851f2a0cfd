/*
 * Returns a copy of the input data whose editor text is replaced by the URL through
 * UrlReplaceMutation.
 */
package fleet.ai.webApp.frontend

import andel.editor.mutate
import elnovia.model.components.TextInputData

internal class UpdateAddressInput(private val url: String) : (TextInputData) -> TextInputData {
  override fun invoke(input: TextInputData): TextInputData =
    input.copy(editor = input.editor.mutate(UrlReplaceMutation(url)))
}
