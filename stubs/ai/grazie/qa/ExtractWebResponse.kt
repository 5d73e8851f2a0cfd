// Stand-in for the AI cloud client library: the pages the cloud's web extraction read, each a map of its fields (url, title, raw_content).
package ai.grazie.qa

data class ExtractWebResponse(val results: List<Map<String, Any?>>)
