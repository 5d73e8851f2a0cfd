// Stand-in for the host's licensing client: the answer to a request for a licence agreement document.
package fleet.common.license

sealed class AgreementResult {
  /** The document's text; null or empty where nothing is left to sign. */
  data class Agreement(val content: String?) : AgreementResult()

  data class Error(val exception: Throwable) : AgreementResult()
}
