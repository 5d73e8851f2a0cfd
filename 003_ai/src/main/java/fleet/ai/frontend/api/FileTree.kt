/*
 * A mutable tree of files: each node wraps one file and its child nodes.
 */
package fleet.ai.frontend.api

import fleet.api.FileInfo

data class FileTree(val file: FileInfo, val children: MutableList<FileTree> = mutableListOf()) {
  val fileName: String
    get() = file.name

  override fun toString(): String {
    // Shows only one level, e.g. "src-[a.kt, b.kt]".
    return "$fileName-[${children.joinToString { it.fileName }}]"
  }
}
