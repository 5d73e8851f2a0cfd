package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.api.AuthAPIClient

/**
 * Inline value class: gives the client its own type, usually without an extra wrapper object.
 */
@JvmInline
value class BackendAuthenticationClient(val client: AuthAPIClient)
