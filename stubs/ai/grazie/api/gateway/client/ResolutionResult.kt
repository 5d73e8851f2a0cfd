// Stand-in for the AI cloud client library: the outcome of resolving the cloud's service URL.
package ai.grazie.api.gateway.client

sealed class ResolutionResult {
  data class Success(val url: String) : ResolutionResult()
  data class FallbackUrl(val url: String, val reason: Throwable) : ResolutionResult()
  data class Failure(val reason: Throwable) : ResolutionResult()
}
