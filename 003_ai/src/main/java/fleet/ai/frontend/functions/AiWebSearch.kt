/*
 * Holds the web search tool name, a cap of 10 documents, and model instructions that require
 * numbered link citations for search results.
 */
package fleet.ai.frontend.functions

const val WebSearchToolName = "web-search"
private const val MAX_DOCUMENT_COUNT = 10
internal val SEARCH_WEB_REFERENCE_INSTRUCTIONS = """
Whenever employing ANY information from a Web Search Result, you MUST leave reference using this syntax: [[number]](https://...).
For instance: [[1]](https://docs.example/help/getting-started.html)
""".trimIndent()
