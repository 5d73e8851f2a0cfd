// Stand-in for the AI cloud client library: the HTTP client that cloud requests go through, with the headers each one carries; the cloud service is not rebuilt.
package ai.grazie.client.common

/** [failure], when set, is what every request ends in (a mocked error of the cloud). */
class SuspendableHTTPClient(val defaultHeaders: Map<String, List<String>>, val failure: (() -> Nothing)? = null)
