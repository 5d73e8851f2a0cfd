/*
 * Defines the title and description pairs shown for cloud HTTP failures; texts may hold
 * Markdown-style links or be empty.
 */
package fleet.ai.frontend.api.cloud

sealed class VisibleCloudHttpErrorMessage(val title: String, val description: String) {
  data object TooManyRequests : VisibleCloudHttpErrorMessage("JetBrains AI is overloaded.", "Please try again later")

  data object AccessProhibited : VisibleCloudHttpErrorMessage("Failed to log in to JetBrains AI.", "Try to log in again")

  /**
   * Built per error: status 500 with message "boom" gives "description = boom (500). Please report
   * an issue".
   */
  class InternalError(status: Int, message: String) :
    VisibleCloudHttpErrorMessage("Internal error.", "description = $message ($status). Please report an issue")

  data object UnavailableForLegalReasons : VisibleCloudHttpErrorMessage(
    "JetBrains AI is not available in your location.",
    "Please refer to the [JetBrains AI Acceptable Use Policy](https://www.vendor.example/legal/docs/terms/ai-service/acceptable-use/)"
  )
  /**
   * Puts the policy link in the title and leaves the description empty.
   */
  data object UnprocessableContent : VisibleCloudHttpErrorMessage(
    "The request violates [JetBrains AI Acceptable Use Policy](https://www.vendor.example/legal/docs/terms/ai-service/acceptable-use/)",
    ""
  )
}
