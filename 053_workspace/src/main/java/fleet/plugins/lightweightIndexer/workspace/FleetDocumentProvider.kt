package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.files.model.DocumentProvider
import fleet.api.FileAddress

/**
 * A file is its own document; its text is read from its host's filesystem.
 */
internal object FleetDocumentProvider : DocumentProvider<FileAddress, FileAddress> {
  override suspend fun document(path: FileAddress): FileAddress? =
    path.takeIf { FleetGlobalFileSystemProvider.Select.exists(it) }

  override suspend fun text(document: FileAddress): CharSequence =
    FleetGlobalFileSystemProvider.Read.read(document).decodeToString()
}
