// Stand-in for the AI code library's text of a path, through a document provider (ai.grazie.code.files.model.charsByPath).
package ai.grazie.code.files.model

/** The text of the document at [path], or null where there is none. */
suspend fun <Path, Document> DocumentProvider<Path, Document>.charsByPath(path: Path): CharSequence? =
  document(path)?.let { text(it) }

@JvmName("charsByPathOf")
suspend fun <Path, Document> charsByPath(provider: DocumentProvider<Path, Document>, path: Path): CharSequence? = provider.charsByPath(path)
