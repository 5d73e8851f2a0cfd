/*
 * Contribution point that creates a provider entity storing a lambda which supplies external chat
 * commands on demand.
 */
package fleet.ai.frontend.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.registerExternalCommands(commands: () -> List<AiChatCommand.External>) {
  new(AiChatCommandsProviderEntity) {
    it[AiChatCommandsProviderEntity.commandAttr] = commands
  }
}
