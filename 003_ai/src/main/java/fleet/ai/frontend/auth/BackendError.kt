package fleet.ai.frontend.auth

/** A request to the AI service that failed with [cause]. */
internal data class BackendError(val cause: Throwable)
