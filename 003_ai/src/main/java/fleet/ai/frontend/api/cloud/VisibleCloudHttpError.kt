/*
 * Maps cloud HTTP status exceptions to fixed user-facing messages: four known subtypes get their
 * own object, and every other status falls back to InternalError with the status code and
 * description.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.model.cloud.exceptions.HTTPStatusException

private const val JBPolicyString = "[JetBrains AI Acceptable Use Policy](https://www.vendor.example/legal/docs/terms/ai-service/acceptable-use/)"

fun HTTPStatusException.toUserVisibleMessage(): VisibleCloudHttpErrorMessage =
  when (this) {
    is HTTPStatusException.AccessProhibited -> VisibleCloudHttpErrorMessage.AccessProhibited
    is HTTPStatusException.TooManyRequests -> VisibleCloudHttpErrorMessage.TooManyRequests
    is HTTPStatusException.UnavailableForLegalReasons -> VisibleCloudHttpErrorMessage.UnavailableForLegalReasons
    is HTTPStatusException.UnprocessableContent -> VisibleCloudHttpErrorMessage.UnprocessableContent
    else -> VisibleCloudHttpErrorMessage.InternalError(status, description ?: "")
  }
