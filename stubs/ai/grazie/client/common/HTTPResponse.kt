// Stand-in for the AI cloud client library: the answer of a cloud request, its body text.
package ai.grazie.client.common

data class HTTPResponse(val content: String?)
