package fleet.ai.frontend.api.agent.project

import fleet.ai.common.PromptBuilder

// Prompt builder step that adds nothing to the prompt.
internal val extractRequirementsInLoopStep: suspend (PromptBuilder) -> Unit = {}
