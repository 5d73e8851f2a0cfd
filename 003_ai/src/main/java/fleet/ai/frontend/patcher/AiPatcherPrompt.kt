/*
 * Builds the prompt text that tells the model how to format code snippets: each snippet opens with
 * a 'patch' block giving its type and path, followed by a block holding the code. The sample file
 * URLs come from encoding one fixed FileAddress under a Unix root and under a Windows root. They
 * are computed lazily and reused by every rule and example. pathsHandlingPrompt renders the URL
 * rules and both samples with an optional prefix on each line, and patcherPrompt embeds that
 * output in a trimMargin'd rule. Type names are interpolated from CodeSnippetType, so the prompt
 * text changes with the enum.
 */
package fleet.ai.frontend.patcher

import fleet.ai.common.buildScopedPromptContext
import fleet.ai.common.encodeFileAddress
import fleet.ai.common.LinkType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.util.UID

/**
 * Encodes a file link built from a fixed host id and the path segments absolute, path, to and file
 * under the given root. The result is sample text for the prompt only.
 */
private fun promptFileAddressExample(root: Root): String {
  val fileAddress = FileAddress(HostId(UID.fromString("exampleHostId")), ProtocolPath(root, "absolute/path/to/file".split("/")))
  return encodeFileAddress(fileAddress, LinkType.File(fileAddress))
}

/**
 * Being lazy, the encoding runs on the first use of a prompt; after that the same string is shared
 * by pathsHandlingPrompt and the examples.
 */
private val sampleUnixPath by lazy { promptFileAddressExample(Root.Unix) }
/**
 * Uses the drive "C:" as the root, while the prompt separately tells the model never to put a disk
 * letter in the path.
 */
private val sampleWindowsPath by lazy { promptFileAddressExample(Root.Windows("C:")) }
const val FileAddressUrlSchemePrompt =
  "ALWAYS starts with scheme fleet-file:// and ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter."

/**
 * Emits four lines, each starting with linePrefix and ending in "\n": the URL rule after the
 * entity name, the Unix sample, the Windows sample, and the drive-letter rule. additionalWrapper
 * changes only the two sample URLs and is the identity by default.
 */
fun pathsHandlingPrompt(pathRelatedEntityName: String, linePrefix: String = "", additionalWrapper: (String) -> String = { path -> path }): String {
  return buildString {
    append(linePrefix)
    append("$pathRelatedEntityName ALWAYS starts with scheme fleet-file:// and ALWAYS contains 'hostId' as the host of the URL and 'root' as a URL parameter.\n")
    append(linePrefix)
    append("Unix:${additionalWrapper(sampleUnixPath)}\n")
    append(linePrefix)
    append("Windows:${additionalWrapper(sampleWindowsPath)}\n")
    append(linePrefix)
    append("For windows NEVER include disk letter in path.\n")
  }
}

fun patcherPrompt(): String = buildScopedPromptContext("Code snippets") {
  // The interpolated lines carry their own "    | - " prefix, so trimMargin strips them the same
  // way as the literal lines, and the path rules read as bullets under "path:".
  rule("""
    |ALWAYS prepend EACH code snippet with language 'patch' and properties (path, type):
    |path:
    ${pathsHandlingPrompt("absolute file path for existing files in the project that", "    | - ")}
    | - OR the best guess location for a new file (use '#' for example or shell snippets)
    |type:
    | - '${CodeSnippetType.Example}' for snippets unrelated to current project files, or answers for general questions
    | - '${CodeSnippetType.Shell}' for snippets containing shell scripts
    | - '${CodeSnippetType.Full}' for snippets containing the full file content
    | - '${CodeSnippetType.Patch}' for snippets containing only patches in the GIT PATCH format
    | - '${CodeSnippetType.Deleted}' for deleted files
    | - '${CodeSnippetType.New}' for created files
    """.trimMargin())
  // The template shows a real encoded Unix URL on the path line, so the model sees the exact
  // scheme and parameters it must reproduce.
  rule("""
    |EVERY code snippet MUST follow this structure (square brackets represent placeholders for actual content):
    |```patch
    |type=${CodeSnippetType.Patch}
    |path=$sampleUnixPath
    |```
    |```language of the code
    |[Patch to the original file with changed lines]
    |```
    """.trimMargin())
  rule("Use '${CodeSnippetType.Patch}' ONLY for snippets for modifications of existing project file.",
       "Use '${CodeSnippetType.Full}' ONLY for full replacement if existing project file.")
  rule("You MUST ALWAYS replace imports if they are unchanged with '…' (ellipsis) symbol",
       "You MUST ALWAYS replace functions with bodies if they are unchanged with '…' (ellipsis) symbol",
       "NEVER omit unchanged code without '…' notation",
       "ALWAYS provide full text of changes without TODO's or comments like (// implementation)",
       "When adding comments or documentation, keep ONLY the definition before the comment")

  rule("For deleted files answer with code snippet type=${CodeSnippetType.Deleted}")
  rule("For new files answer with code snippet type=${CodeSnippetType.New}",
       "Before creating new file ALWAYS check that this file doesn't exist already",
       "List directories of attached files, to gather context surrounding the files")

    rule("When extracting code from file A to file B, NEVER forget to remove the relevant lines from file A")

    rule("ALWAYS match the coding style and indent used in the modified file.")
    rule("ALWAYS follow coding best practices and architecture principles.")
  example("Patch example for modification of existing file",
          """
    |```patch
    |type=${CodeSnippetType.Patch}
    |path=$sampleWindowsPath
    |```
    |```kotlin
    |… (for unchanged imports)
    |[Patch with changes for modified functions or blocks]
    |… (for unchanged functions)
    |```  
    """.trimMargin())
  example("For a full file replacement",
          """
    |```patch
    |type=${CodeSnippetType.Full}
    |path=$sampleUnixPath
    |```
    |```language of the code
    |[Full file content]
    |```  
    """.trimMargin())
  example("For a new file",
          """
    |```patch
    |type=${CodeSnippetType.New}
    |path=$sampleUnixPath
    |```
    |```language of the code
    |[Full file content]
    |```  
    """.trimMargin())
  example("For a deleted file",
          """
    |```patch
    |type=${CodeSnippetType.Deleted}
    |path=$sampleUnixPath
    |```
    |```language of the code
    |-deleted
    |```  
    """.trimMargin())
  // The path '#' follows the path rule above for example and shell snippets, which have no project
  // file.
  example("For code unrelated to the project codebase",
          """
    |```patch
    |type=${CodeSnippetType.Example}
    |path=#
    |```
    |```language of the code
    |[Code unrelated to current project files]
    |```      
    """.trimMargin())
}
