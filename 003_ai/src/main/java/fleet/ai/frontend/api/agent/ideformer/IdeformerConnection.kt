/*
 * Holds the receive channel that evaluate reads agent messages from.
 */
package fleet.ai.frontend.api.agent.ideformer

import kotlinx.coroutines.channels.ReceiveChannel

class IdeformerConnection(val messages: ReceiveChannel<IdeformerMessage>)
