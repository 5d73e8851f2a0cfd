package fleet.ai.frontend.api.agent.ideformer

import kotlin.text.Regex

/**
 * Matches the Uvicorn startup line and captures the server address.
 */
internal val IdeformerServerAddressPattern: Regex by lazy {
  """Uvicorn running on (.+://.+:\d+) \(Press CTRL\+C to quit\)""".toRegex()
}
