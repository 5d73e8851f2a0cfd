// Stand-in for the host's document model: the language of a document, told by the extension of its file among the languages this stand-in knows.
package fleet.common.document

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.getFilename

private val languagesByExtension = mapOf(
  "kt" to LanguageId("Kotlin"),
  "kts" to LanguageId("Kotlin"),
  "java" to LanguageId("Java"),
  "py" to LanguageId("Python"),
  "json" to LanguageId("Json"),
  "html" to LanguageId("html"),
  "js" to LanguageId("JS"),
)

/** The document's language; null for a document without a file or of a file type the stand-in doesn't know. */
fun DocumentEntity.getLanguageId(): LanguageId? =
  locationFileAddress?.getFilename()?.substringAfterLast('.', "")?.lowercase()?.let { languagesByExtension[it] }

@get:JvmName("languageIdOf")
val DocumentEntity.languageId: LanguageId? get() = getLanguageId()
