// Stand-in for the host's editor gutter: a run of lines marked as added, modified or deleted (zero-based, inclusive).
package fleet.frontend.ui.editor

data class LineStatus(val lines: IntRange, val type: Type) {
  enum class Type { ADDED, MODIFIED, DELETED }
}
