// Stand-in for the host's languages: the media types a file has by its name (its extension, or its whole name), from
// a table of the common ones; a name that the table lacks has none.
package fleet.common.language

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType

internal val mediaTypesByFileName: Map<String, MediaType> = mapOf(
  "kt" to MediaType("text", "kotlin"), "kts" to MediaType("text", "kotlin-script"), "py" to MediaType("text", "python"),
  "java" to MediaType("text", "java"), "js" to MediaType("text", "javascript"), "jsx" to MediaType("text", "jsx"),
  "ts" to MediaType("text", "typescript"), "tsx" to MediaType("text", "typescript-jsx"), "go" to MediaType("text", "go"),
  "rs" to MediaType("text", "rust"), "c" to MediaType("text", "c"), "h" to MediaType("text", "c"), "cpp" to MediaType("text", "cpp"),
  "hpp" to MediaType("text", "cpp"), "cs" to MediaType("text", "csharp"), "php" to MediaType("text", "php"), "rb" to MediaType("text", "ruby"),
  "swift" to MediaType("text", "swift"), "css" to MediaType("text", "css"), "html" to MediaType("text", "html"),
  "md" to MediaType("text", "markdown"), "toml" to MediaType("text", "toml"), "yaml" to MediaType("text", "yaml"),
  "yml" to MediaType("text", "yaml"), "json" to MediaType("application", "json"), "sh" to MediaType("text", "shell"),
  "Dockerfile" to MediaType("text", "dockerfile"), "Makefile" to MediaType("text", "makefile"),
)

/** The media types of a file named [fileName]; [firstLine] (a shebang) is not read by the stand-in. */
fun detectMediaType(fileName: String, firstLine: String?): List<MediaType> =
  listOfNotNull(mediaTypesByFileName[fileName] ?: mediaTypesByFileName[fileName.substringAfterLast('.', "")])

fun detectMediaType(address: FileAddress): List<MediaType> = detectMediaType(address.path.name, null)
