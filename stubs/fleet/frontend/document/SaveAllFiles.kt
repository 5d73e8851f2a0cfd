// Stand-in for the host's frontend documents: saving the edited documents to their files (the stand-in's documents are kept in memory only).
package fleet.frontend.document

suspend fun saveAllFiles() = Unit
