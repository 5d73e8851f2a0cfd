/*
 * Lists the authentication failure kinds that AuthUserStateEntity.failure can hold.
 */
package fleet.ai.frontend.api.cloud

enum class AuthFailure {
  AI_SERVICE_UNAVAILABLE,
  TERRITORY_LIMITATION,
  TRIAL_IS_NOT_AVAILABLE,
  FAILED_TO_LOGIN,
  USER_WAS_BANNED,
  TOO_MANY_REQUESTS,
  OTHER,
}
