package fleet.ai.frontend.api

import fleet.ai.common.PromptContextBuilder

/**
 * A chat tool that adds rules on when and how to call it to the chat's system prompt.
 */
interface AiToolWithUsagePrompt {
  fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder
}
