/*
 * Looks up definitions at a lazily supplied position and forwards each into the producer channel,
 * where send suspends while the consumer lags.
 */
package fleet.workspace.code.navigation

import fleet.api.SourcePosition
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.SymbolDefinition

import kotlinx.coroutines.channels.ProducerScope

suspend fun ProducerScope<SymbolDefinition>.collectDefinitions(
  api: NavigationApi,
  preservedPosition: suspend () -> SourcePosition,
) {
  val position = preservedPosition()
  val definitions = api.findDefinition(position)
  definitions.collect { d -> send(d) }
}
