package fleet.ai.frontend.auth.enterprise

/**
 * The outcome of asking the company's server for the AI configuration.
 */
sealed interface AiServiceConfigurationResult {
  sealed interface Success : AiServiceConfigurationResult {
    data object NotProvisioned : Success
    data class Provisioned(val configuration: AiServiceConfiguration, val tbeServerApi: TbeServerApi) : Success
  }

  sealed interface Failure : AiServiceConfigurationResult {
    data class GenericError(val message: String, val cause: Throwable? = null) : Failure
  }
}
