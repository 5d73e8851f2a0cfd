// Stand-in for the AI cloud client library: collects a streamed answer into one text.
package ai.grazie.utils

import kotlinx.coroutines.flow.Flow

/** The pieces of [flow], each turned to text by [content], joined in order. */
suspend fun <T> text(flow: Flow<T>, content: (T) -> String): String {
  val builder = StringBuilder()
  flow.collect { builder.append(content(it)) }
  return builder.toString()
}

/** The pieces, each turned to text by [content], joined in order. */
fun <T> List<T>.text(content: (T) -> String): String = joinToString("") { content(it) }
