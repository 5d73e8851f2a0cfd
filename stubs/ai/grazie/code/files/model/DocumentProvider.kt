// Stand-in for the AI code library's lookup of a path's document and its text (ai.grazie.code.files.model.DocumentProvider).
package ai.grazie.code.files.model

interface DocumentProvider<Path, Document> {
  suspend fun document(path: Path): Document?

  suspend fun text(document: Document): CharSequence?
}
