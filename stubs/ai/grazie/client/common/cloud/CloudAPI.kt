// Stand-in for the AI cloud client library: an endpoint of the cloud, its path below the server and how long a request to it may take.
package ai.grazie.client.common.cloud

interface CloudAPI {
  val path: String
  val timeoutMillis: Long? get() = null
}
