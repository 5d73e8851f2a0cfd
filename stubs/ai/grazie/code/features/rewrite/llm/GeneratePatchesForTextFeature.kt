// Stand-in for the AI code library's feature that has the model write patches of a text for an instruction (run in the cloud).
package ai.grazie.code.features.rewrite.llm

import ai.jetbrains.code.prompt.executor.grazie.GrazieCodePromptExecutor

class GeneratePatchesForTextFeature(private val executor: GrazieCodePromptExecutor) {
  suspend fun generate(text: String, instruction: String, changes: List<String>): TextPatches {
    executor.execute("$instruction\n$text\n${changes.joinToString("\n")}")
    return TextPatches(emptyList())
  }
}
