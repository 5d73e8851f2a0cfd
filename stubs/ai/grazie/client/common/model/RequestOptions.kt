// Stand-in for the AI cloud client library: how a cloud request is sent, how long it may take.
package ai.grazie.client.common.model

data class RequestOptions(val timeoutMillis: Long? = null)
