package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.ai.frontend.api.cloud.ConsentResult
import fleet.kernel.change

/**
 * Agrees to the terms of service [tosId]: the user's consent is recorded as accepted, which the AI
 * registration waits for. Null when done.
 */
internal suspend fun agreeToTermsOfService(tosId: String): BackendError? {
  change {
    AuthUserStateEntity.singleOrNull()?.takeIf { it.termsOfServiceId == tosId }?.let { entity ->
      update(entity) { builder ->
        builder.set(AuthUserStateEntity.consent, ConsentResult.Accepted)
      }
    }
  }
  return null
}
