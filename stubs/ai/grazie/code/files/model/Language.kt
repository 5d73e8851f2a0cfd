// Stand-in for the AI code library's language of a source file (ai.grazie.code.files.model.Language).
package ai.grazie.code.files.model

interface Language {
  fun getName(): String

  private data class Named(private val id: String) : Language {
    override fun getName(): String = id

    override fun toString(): String = id
  }

  companion object {
    val java: Language = Named("java")
    val kotlin: Language = Named("kotlin")
    val python: Language = Named("python")
    val unknown: Language = Named("unknown")
    val Java: Language @JvmName("Java") get() = java
    val KotlinScript: Language = Named("kotlin-script")
    val C: Language = Named("c")
    val CPP: Language = Named("cpp")
    val CSharp: Language = Named("csharp")
    val Go: Language = Named("go")
    val JavaScript: Language = Named("javascript")
    val TypeScript: Language = Named("typescript")
    val CSS: Language = Named("css")
    val PHP: Language = Named("php")
    val HTML: Language = Named("html")
    val Rust: Language = Named("rust")
    val TOML: Language = Named("toml")
    val YAML: Language = Named("yaml")
    val Shell: Language = Named("shell")
    val Swift: Language = Named("swift")
    val Ruby: Language = Named("ruby")
    val Markdown: Language = Named("markdown")
    val HCL: Language = Named("hcl")

    /** The language of this list named [name], in any case; [unknown] where none is. */
    fun findByNameOrUnknown(name: String): Language =
      listOf(java, kotlin, python, KotlinScript, C, CPP, CSharp, Go, JavaScript, TypeScript, CSS, PHP, HTML, Rust, TOML, YAML, Shell, Swift, Ruby, Markdown, HCL)
        .firstOrNull { it.getName().equals(name, ignoreCase = true) } ?: unknown
  }
}

/** The language's name. */
val Language.name: String get() = getName()
