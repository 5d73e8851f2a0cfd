// Stand-in for the host's editorconfig support: the typing properties of a document's file (no .editorconfig is read, so none is set).
package fleet.frontend.editor.editorconfig

import andel.editor.Document
import fleet.api.FileAddress

class TypingSettings(private val properties: Map<String, String> = emptyMap()) {
  /** The value of the editorconfig property [key] for [fileAddress], or null where it is not set. */
  fun readSettings(key: String, fileAddress: FileAddress?): String? = properties[key]
}

val Document.typingSettings: TypingSettings get() = TypingSettings()

/** The file the document was opened from; the editor's documents here are opened from none. */
val Document.fileAddress: FileAddress? get() = null
