// Stand-in for the AI code library's language of a source file (ai.grazie.code.files.model.Language).
package ai.grazie.code.files.model

data class Language(val id: String) {
  override fun toString(): String = id

  companion object {
    val java = Language("java")
    val kotlin = Language("kotlin")
    val python = Language("python")
    val unknown = Language("unknown")
  }
}
