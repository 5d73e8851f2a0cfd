// Stand-in for the AI cloud client library: the text OpenAI chat models see for the functions they are offered (counted against the context).
package ai.grazie.llm.provider.openai.profile

import ai.grazie.model.llm.chat.function.LLMFunction

object OpenAIFunctionFormat {
  fun formatFunctionDefinitions(functions: List<LLMFunction>): String {
    if (functions.isEmpty()) return ""
    return buildString {
      appendLine("namespace functions {")
      functions.forEach { function ->
        appendLine()
        appendLine("// ${function.description}")
        appendLine("type ${function.name} = (_: ${function.parameters.schema.json}) => any;")
      }
      appendLine()
      append("} // namespace functions")
    }
  }
}
