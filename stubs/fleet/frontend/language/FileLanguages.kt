// Stand-in for the host's languages: the language of a file by its name, through its media type (names as the host's language ids).
package fleet.frontend.language

import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.common.language.detectMediaType

private val languageIdsBySubtype = mapOf(
  "kotlin" to "Kotlin", "kotlin-script" to "KotlinScript", "python" to "Python", "java" to "Java", "javascript" to "JS",
  "jsx" to "JSX", "typescript" to "TypeScript", "typescript-jsx" to "TypeScript JSX", "go" to "Go", "rust" to "Rust",
  "c" to "C/C++", "cpp" to "C/C++", "csharp" to "C#", "php" to "PHP", "ruby" to "textmate:source.ruby", "swift" to "swift",
  "css" to "CSS", "html" to "HTML", "markdown" to "Markdown", "toml" to "TOML", "yaml" to "YAML", "json" to "JSON",
  "shell" to "Shell", "dockerfile" to "textmate:source.dockerfile", "makefile" to "textmate:source.makefile",
)

fun languageByFileName(fileName: String, firstLine: String?): FileLanguage? =
  detectMediaType(fileName, firstLine).firstNotNullOfOrNull { type ->
    languageIdsBySubtype[type.subType]?.let { FileLanguage(LanguageId(it), type) }
  }

fun languageByFileName(address: FileAddress): FileLanguage? = languageByFileName(address.path.name, null)
