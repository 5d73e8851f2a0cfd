// Stand-in for the AI cloud client library: the parameters of the cloud's web-search task.
package ai.grazie.gen.tasks.text.webSearch

data class WebSearchTaskParams(val query: String, val maxResults: Int)
