/*
 * Passes a prompt to an IdeFormerRunner's run call.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.ideformer.IdeFormerRunner

private suspend fun runIdeformerRunner(
  runner: IdeFormerRunner,
  prompt: String,
) {
  runner.run(prompt)
}
