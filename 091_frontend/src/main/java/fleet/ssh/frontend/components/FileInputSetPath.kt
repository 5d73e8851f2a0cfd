package fleet.ssh.frontend.components

import andel.editor.mutate

import elnovia.model.components.TextInputData

internal class FileInputSetPath(private val pathString: String) : (TextInputData) -> TextInputData {

  override fun invoke(it: TextInputData): TextInputData {
    // Builds the new state from the old one, changing only the text.
    return it.copy(content = pathString)
  }
}
