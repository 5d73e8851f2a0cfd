package fleet.ai.frontend.api.cloud

/**
 * Why no cloud token could be obtained for the signed-in user.
 */
enum class GrazieTokenUpdateError {
  /** The cloud's service URL could not be resolved. */
  AiServiceUnavailable,
}
