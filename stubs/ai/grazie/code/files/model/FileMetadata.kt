// Stand-in for the AI code library's kind, visibility and content of a file (ai.grazie.code.files.model.FileMetadata).
package ai.grazie.code.files.model

data class FileMetadata(val fileType: FileType, val isHidden: Boolean, val fileContent: FileContent) {
  enum class FileType { File, Directory }

  enum class FileContent { Text, Binary, Inapplicable }
}
