/*
 * Offers a contribution point for system prompts: each call creates a new provider entity and sets
 * its required prompt attribute to the given function.
 */
@file:JvmName("AiChatSystemPromptProviderEntityKt")

package fleet.ai.frontend.api

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.registerSystemPrompt(prompt: suspend () -> String) {
  new(AiChatSystemPromptProviderEntity) {
    it[AiChatSystemPromptProviderEntity.PromptAttr] = prompt
  }
}
