/*
 * Runs an index-backed text or regex search for a model tool call and renders the matches, grouped
 * by file, as plain text. process maps the tool arguments onto a TextSearchQuery, keeps only
 * find-in-path items whose file address resolves, and caps the results. Each match is printed as
 * one trimmed line centred on the matched range. With no matches it returns hints derived from the
 * arguments instead: a broken or empty pattern, a path that does not exist or could be widened,
 * and flags that could be relaxed. create builds the progress label from the same arguments, and
 * usagePrompt adds rules and examples steering the model between plain text, regex and semantic
 * search.
 */
package fleet.ai.frontend.functions.context

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.LinkType
import fleet.ai.common.PromptContextBuilder
import fleet.ai.common.encodeFileAddress
import fleet.ai.common.ext.trimWithEllipsis
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.resolveChild
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.util.getFileAddress
import fleet.common.topology.Filesystem
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.ui.gotoPanel.findEverywhere
import fleet.util.offset8to16
import java.util.Comparator
import java.util.regex.PatternSyntaxException
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private const val MAX_MATCHES = 50


// Also restricting the length of each line

private const val MAX_LINE_LENGTH = 100


// Flag defaults

private const val REGEX_ARG_DEFAULT = false

private const val CASE_SENSITIVE_ARG_DEFAULT = false

private const val WHOLE_WORDS_ARG_DEFAULT = false

internal object SearchInTextIndexTool : AiToolProgressChunkProducer<SearchInTextIndexTool.Arguments>(), AiToolWithUsagePrompt {
  /**
   * Used as the serial names of regex and query in Arguments, so those JSON keys stay fixed even
   * if the properties are renamed.
   */
  private const val QueryArgName = "query"
  private const val RegexArgName = "regex"

  override val name: String = "search-in-text-index"
  /**
   * The limits of 50 matches and 100 characters stated here are the same literal values passed to
   * limitedSearchResultsByFile and trimWithEllipsis in process, so both places must change
   * together.
   */
  override val description: String =
    """
    Text-based or regex-based search that finds exact pattern matches within contents of files, utilizing a trigram full-text index for efficient searching.
    This is the exact type of code search that you can find in IntelliJ IDEA or JetBrains Fleet.
    Like in those IDEs, you can configure the search, like toggling case-sensitivity of the search, or switching between searching by text or by regular expressions.
    
    Results will include file paths, line numbers and contents of the matched lines found in files.
    To avoid overwhelming output, the results are limited to 50 matches, and lines are trimmed to be no longer than 100 characters. 
    """.trimIndent()
  override val serializer: KSerializer<Arguments> = Arguments.Companion.serializer()

  override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage {
    // Null path and glob arguments are passed on as empty strings. Below, items that are not
    // FindInPathItem, or whose file descriptor yields no address, are dropped; matches within a
    // file are ordered by line, then by match start.
    val query = TextSearchQuery(
      query = arguments.query,
      caseSensitive = arguments.caseSensitive,
      wholeWords = arguments.wholeWords,
      regex = arguments.regex,
      path = arguments.path ?: "",
      filenameGlobPatterns = arguments.filenameGlobPatterns ?: "",
    )
    // Results are grouped by file and limited to 50 matches
    val (limitedResults, hadTooManyMatches) = findEverywhere(query)
      .mapNotNull { item -> (item as? FindInPathItem)?.let { found -> getFileAddress(found.match.fileDescriptor)?.let { it to found } } }
      .limitedSearchResultsByFile(
        50,
        Comparator.comparingInt<FindInPathItem> { it.match.lineNumber }
          .thenComparingLong { it.match.linePreviewMatchStart.toLong() }
      )

    // A non-empty result gets the listing; an empty one goes to the hint list in the else branch.
    if (limitedResults.isNotEmpty()) {
      val answer = buildString {
        appendLine("## Search results:")
        for ((fileAddress, matches) in limitedResults) {
          appendLine("--------------------------")
          appendLine("file: ${encodeFileAddress(fileAddress, LinkType.File(fileAddress))}:")
          for (m in matches) {
            // The match offsets refer to this preview as given, so both the untrimmed and the
            // trimmed texts are kept.
            val integralLines = m.match.linePreview

            val preview = integralLines.trimStart().toString()

            // Number of leading whitespace characters removed; the match offsets are shifted left
            // by this amount.
            val trimmedPrefixChars = integralLines.length - preview.length

            val start: Int
            val end: Int
            // When the presentation flags that offsets need patching, both ends are converted by
            // offset8to16 against the untrimmed preview before any shifting.
            if (m.presentation.requiresOffsetsPatching) {
              start = offset8to16(integralLines, m.match.linePreviewMatchStart)
              end = offset8to16(integralLines, m.match.linePreviewMatchEnd)
            }
            else {
              start = m.match.linePreviewMatchStart
              end = m.match.linePreviewMatchEnd
            }

            // The shifted range is used only if it is non-empty and lies inside the trimmed text;
            // otherwise the untrimmed text keeps the original offsets. Example: in '    foo(bar)'
            // a match at 8..11 shifts by 4 to 4..7, which is 'bar' in 'foo(bar)'; a match starting
            // inside the indentation fails the check and keeps the untrimmed line.
            var linePreview =
              (if (0 <= start - trimmedPrefixChars && start - trimmedPrefixChars < end - trimmedPrefixChars && end - trimmedPrefixChars <= preview.length) {
                Triple(preview, start - trimmedPrefixChars, end - trimmedPrefixChars)
              }
              else {
                Triple(integralLines, start, end)
              })

            // A preview spanning several lines is cut to its first line with an ellipsis appended,
            // so each match prints as a single line.
            if (linePreview.first.lineSequence().drop(1).any()) {
              linePreview = linePreview.copy(first = linePreview.first.lineSequence().first().trimEnd().toString() + "…")
            }
            else {
              linePreview = linePreview.copy(first = linePreview.first.trimEnd().toString())
            }

            // The end is clamped to the text length because cutting to the first line or trimming
            // trailing whitespace can leave the text shorter than the match end.
            val relevantRange = linePreview.second until minOf(linePreview.third, linePreview.first.length)

            // Shortens the line to at most 100 characters, keeping the matched range centred.
            val resultPreview = linePreview.first.trimWithEllipsis(maxLength = 100, centeredRange = relevantRange)

            appendLine("- line ${m.match.lineNumber}: $resultPreview")
          }
        }
        appendLine("--------------------------")

        // The flag is the second element of the pair returned by limitedSearchResultsByFile.
        if (hadTooManyMatches) {
          appendLine("The results were limited to 50 matches. Some relevant files might not have been found by this search.")
        }
      }

      return this@SearchInTextIndexTool.FunctionResponse(answer)
    }
    else {
      return this@SearchInTextIndexTool.FunctionResponse(buildString {
        appendLine("## No search results")
        // For regex queries the pattern is compiled locally with Regex to explain two causes: a
        // pattern that matches the empty string, or one that fails to compile, whose
        // PatternSyntaxException description is quoted.
        if (arguments.regex) {
          try {
            val regex = Regex(arguments.query)
            if (regex.matches("")) {
              appendLine("- provided regular expression pattern matches an empty string, so no results")
            }
          }
          catch (e: PatternSyntaxException) {
            appendLine("- provided regular expression pattern is syntactically incorrect: ${e.description}")
          }
        }
        else {
          // For plain text, only an empty query is diagnosed.
          if (arguments.query.isEmpty()) {
            appendLine("- the query is empty, so no results")
          }
        }
        if (!arguments.path.isNullOrBlank()) {
          // Each workspace root is tried in turn. An absolute path is taken on that root's host
          // using the root's OS path flavour; a relative one is resolved under the root. The first
          // candidate that exists is kept, and a host with no filesystem counts as not existing.
          val fileExistsInWorkspace = SharedWorkspaceRootEntity.all().firstNotNullOfOrNull { workspaceRoot ->
            val rootDir = workspaceRoot.dirAddress
            val absolutePath = if (ProtocolPath.isAbsolutePath(arguments.path, rootDir.path.os)) {
              FileAddress(rootDir.hostId, ProtocolPath.Companion.of(arguments.path, rootDir.path.os))
            }
            else {
              rootDir.resolveChild(arguments.path)
            }
            val fsHostApi = Filesystem.lookup(absolutePath.hostId)
            val exists = (fsHostApi?.exists(absolutePath.path)) ?: false
            if (exists) absolutePath else null
          }
          // A path found under no root gets a hint to check it; otherwise the hint suggests its
          // parent, or the whole workspace when the path has no parent.
          if (fileExistsInWorkspace == null) {
            appendLine("- path '${arguments.path}' doesn't exist, check that you copied it correctly, or list relevant directories to find out their contents")
          }
          else {
            val parent = fileExistsInWorkspace.path.parent()
            if (parent != null) {
              appendLine("- try expanding the search area, e.g. to '${parent.joinToString()}'")
            }
            else {
              appendLine("- try searching over the whole workspace, i.e. use path=''")
            }
          }
        }
        // Each restricting flag that was set gets its own hint to relax it.
        if (arguments.caseSensitive) {
          appendLine("- try turning off case sensitivity")
        }
        if (arguments.wholeWords) {
          appendLine("- try turning off searching by whole words")
        }
        if (!arguments.filenameGlobPatterns.isNullOrBlank()) {
          appendLine("- try expanding the list of patterns in filenameGlobPatterns, or try searching with filenameGlobPatterns=''")
        }
        // These general suggestions are always appended; trimMargin strips everything up to and
        // including each leading '|'.
        appendLine("""
          |- try a more flexible query, e.g.:
          |  - use regex instead of plain text,
          |  - add flexibility to formatting, e.g. by using \\s* instead of whitespaces,
          |  - add alternative wordings or make some parts of the current query optional,
          |  - instead of phrases, search by keywords that might be on different lines of the file, i.e. 'my(\n|.)*query' instead of 'my.*query';
          |- try using another tool
          """.trimMargin())
      })
    }
  }

  /**
   * Builds a label such as 'Grepping for `a.*b` (case-sensitively, by whole words)'. The comma
   * appears only when both flags are set. Path and glob patterns go on a separate 'Within' line
   * when either is not blank.
   */
  override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress? {
    val status = buildString {
      if (arguments.regex) {
        append("Grepping for")
      }
      else {
        append("Searching for text")
      }
      append(" `${arguments.query}`")
      if (arguments.caseSensitive || arguments.wholeWords) {
        append(" (")
        if (arguments.caseSensitive) {
          append("case-sensitively")
        }
        if (arguments.caseSensitive && arguments.wholeWords) {
          append(", ")
        }
        if (arguments.wholeWords) {
          append("by whole words")
        }
        append(")")
      }
      if (!arguments.path.isNullOrBlank() || !arguments.filenameGlobPatterns.isNullOrBlank()) {
        appendLine()
        append("Within")
        if (!arguments.path.isNullOrBlank()) {
          append(" '${arguments.path}'")
        }
        if (!arguments.filenameGlobPatterns.isNullOrBlank()) {
          append(" " + arguments.filenameGlobPatterns)
        }
      }
      // The motivation goes on its own line and is left out when blank.
      if (arguments.motivation.isNotBlank()) {
        appendLine()
        append(arguments.motivation)
      }
    }
    return ChatMessageChunk.Function.PersistentProgress(
      status,
      progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Searching
    )
  }


  /**
   * A rule call may take several sentences; the examples embed the tool's name, and the builder is
   * returned after apply has changed it in place.
   */
  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder {
    return builder.apply {
      rule(
        "This is best for finding exact text matches",
        "Note that a line is only yielded if it matches the query exactly, not just some of its words or their semantics - this is not a search over embeddings or a fuzzy search utilizing boolean queries",
        "To enable fuzzy searching, use regular expressions"
      )
      rule(
        "If you are explicitly requested to find an exact text fragment, first use plain text search, then search by a regex with minor deviations (e.g. with word replaced by stems, or spaces replaced with \\s+)"
      )
      rule(
          "If you don't know the exact text fragment or a pattern to search for, and the semantic search via ${SearchInEmbeddingsTool.name} tool doesn't yield meaningful results, use regular expressions to perform a fuzzy search"
      )
      rule(
        "For fuzzy regex searches, balance flexibility and specificity",
        "If your search produced no results, it is likely that the query was too specific - try using synonyms, word stems, multiple alternatives with different word order",
        "If your search produced around 50 matched lines while none of them are relevant, it is likely that the query was too broad or too flexible and the result has been truncated - try more specific word combinations, or narrow down the search scope",
        "Your goal here is to utilize all relevant information to ensure that everything possibly relevant is found, while avoiding too broad queries to ensure that relevant results aren't hidden due to the number of matches being limited"
      )
      example(
        "Searching for an exact text fragment",
        """
              |USER: Search for files containing "a plain old java object"
              |ASSISTANT: (calling $name with regex=false and query="a plain old java object")
            """.trimMargin()
      )
      example(
        "Searching for an exact code block",
        """
              |USER: Search for files containing `System.out.println(...)`
              |ASSISTANT: (calling $name with regex=false and query="System.out.println(...)")
              |ASSISTANT: (no relevant results last time, calling $name with regex=true and query="System\.out\.println\(.+\)")
              |ASSISTANT: (no relevant results last time, calling $name with regex=true and query="System\s*\.\s*out\s*\.\s*println\((\n|.)*\)")
            """.trimMargin()
      )
      example(
        "Searching for an approximate text fragment",
        """
              |USER: Search for files about plain old java objects using regular expressions
              |ASSISTANT: (calling $name with regex=true and query="plain.*old.*java.*object|pojo")
              |ASSISTANT: (no relevant results last time, calling $name with regex=true and query="(old.*)?java.*(object|class)|((plain.*)?old.*)?java.*bean")
            """.trimMargin()
      )
    }
  }

  /**
   * Only query and motivation are required. The flags default to false, and path and
   * filenameGlobPatterns default to null, which process and create both treat as no restriction.
   */
  @Serializable
  data class Arguments(
    @SerialName(RegexArgName)
    @Description("Whether the search should be performed by regular expressions. Default is false.")
    val regex: Boolean = false,
    @Description("Whether the search should be case sensitive. Default is false.")
    val caseSensitive: Boolean = false,
    @Description("Whether the search should include whole words only. Default is false.")
    val wholeWords: Boolean = false,
    @Description("The path to search within. If not provided, the entire workspace will be searched. If you know the absolute path, prefer using it")
    val path: String? = null,
    @Description("A comma-separated list of glob patterns for file names to search among (e.g. '*.ts,*.js'). If not provided, all files will be considered.")
    val filenameGlobPatterns: String? = null,
    @SerialName(QueryArgName)
    @Description("The phrase or regex pattern to search for")
    val query: String,
    @Description("Short descriptive motivation as to what the goal is, why this tool is being used, and how it contributes to the goal")
    val motivation: String,
  ) : ToolArguments
}
