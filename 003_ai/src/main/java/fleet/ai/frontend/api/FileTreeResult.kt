/*
 * Pairs a file tree with file contents keyed by address, plus a fullContent flag.
 */
package fleet.ai.frontend.api

import fleet.api.FileAddress

internal data class FileTreeResult(
  val fileTree: FileTree,
  val filesContent: Map<FileAddress, FileContextContent>,
  val fullContent: Boolean,
)
