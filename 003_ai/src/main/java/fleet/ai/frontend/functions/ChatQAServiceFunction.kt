/*
 * Holds the tool descriptions used for a documentation search, plus two helpers: one that lists a
 * version number together with the versions before it, and one that reads the newest user message
 * from a chat. The helpers share no state.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.history

const val AskDocumentationToolName = "ask-documentation-v2"

/**
 * This tool description covers only the IDE's own documentation. The Kotlin variant below also
 * covers Kotlin Multiplatform and the Kotlin language.
 */
internal val FLEET_PROMPT = """
Performs a search for an answer in the documentation of JetBrains Fleet IDE.
This includes settings, concepts, functionalities, and features of JetBrains Fleet IDE.
Returns snippets of the closest matches, which include summaries or excerpts from the documentation.
""".trimIndent()

internal val FLEET_KOTLIN_PROMPT = """
Performs a search for an answer in the documentation of JetBrains Fleet IDE, Kotlin Multiplatform Technology, or Kotlin Programming Language.
This includes settings, concepts, functionalities, and features of these technologies.
Returns snippets of the closest matches, which include summaries or excerpts from the documentation.
""".trimIndent()


private const val DEFAULT_PROFILE = "fleet-ide"

private const val DEFAULT_MAX_DOCUMENT_COUNT = 10

// Lists the given version followed by the preceding ones, wrapping the minor number within base.
internal fun getRecentVersions(major: Int,
                              minor: Int,
                              base: Int = 1000,
                              size: Int = 3): List<Pair<String, String>> {
  val _minor = minor - 1
  val result = mutableListOf(major.toString() to minor.toString())
  for (i in 1..<size) {
    // The minor number is shifted to zero-based, stepped back by i and wrapped into 1..base.
    // Subtracting base-1 makes the truncating division give -1 once the minor number goes below
    // zero. For example, (2, 1) with base 1000 and size 3 gives (2,1), (1,1000), (1,999). A size
    // of 1 or less returns only the given version.
    val curMinor = ((_minor - i) % base + base) % base + 1
    val curMajor = major + ((_minor - i - (base - 1)) / base)
    result.add(Pair(curMajor.toString(), curMinor.toString()))
  }
  return result
}

/**
 * Only AiChatUserMessage entries count. Returns null when the history has none of them.
 */
internal fun AiChatEntity.getLastUserMessage(): String? {
  val historyEntities = history().filterIsInstance<AiChatUserMessage>()
  val lastUserMessage = historyEntities.lastOrNull()
  return lastUserMessage?.content
}
