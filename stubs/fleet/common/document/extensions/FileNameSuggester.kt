// Stand-in for the host's document model: what suggests a file name for the text of a new, unsaved document.
package fleet.common.document.extensions

interface FileNameSuggester {
  /** A file name for [text], or null for none. */
  suspend fun suggest(text: String): String?
}
