// Stand-in for the AI code library's feature that has the model rewrite a text with patches (run in the cloud).
package ai.grazie.code.features.rewrite.llm

import ai.jetbrains.code.prompt.executor.grazie.GrazieCodePromptExecutor

class ApplyPatchesToTextFeature(private val executor: GrazieCodePromptExecutor) {
  suspend fun rewrite(text: String, patches: List<TextPatches.TextPatch>): String =
    executor.execute("$text\n${patches.joinToString("\n") { "${it.search} -> ${it.replace}" }}")
}
