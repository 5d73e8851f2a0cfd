/*
 * Gives an Ideformer server URL its own type, as an inline value class.
 */
package fleet.ai.frontend.api.agent.ideformer

import io.ktor.http.Url

@JvmInline
value class IdeformerAddress(val url: Url)
