/*
 * Builds a two-message prompt asking the model for a doc comment on one declaration. The user
 * message starts with fixed instructions and the declaration's fenced source. It then appends the
 * text of the declaration's parent node, cut to whatever token budget the instructions leave.
 * docLanguage turns the language id into a named doc-comment style for one extra instruction line.
 */
package fleet.ai.common.prompts

import fleet.ai.common.Prompt
import fleet.ai.common.TrimmingStrategy
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.takeAiTokens
import fleet.ai.common.user
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.name

suspend fun generateDocumentationPrompt(declaration: NodeWithAspect<PresentableNodeAspect>, language: String?): Prompt = prompt(actionModelId, "generate documentation") {
  system("You are a software developer. Reply only with doc comment.")

  // The builder receives a token counter and a token limit, and the container text may use only
  // the tokens the instructions leave free.
  user { tokenCounter, limit ->
    val instruction = buildString {
      appendLine(declaration.name()?.let { "Write documentation for given declaration $it." } ?: "Write documentation for given declaration.")
      appendLine("Do not return example code, do not use @author or @version or @since tags.")
      appendLine("DO NOT wrap code in back quotes or markdown code fences.")
      appendLine("DO NOT generate example usage.")
      appendLine("DO NOT generate usage example.")
      appendLine("DO NOT use html tags such as <p>, <lu>, <li>.")
      appendLine("DO NOT generate documentation for type member properties.")
      docLanguage(language)?.let {
        appendLine("Write $it.")
      }
      appendLine()
      // A null language gives a bare fence with no language tag.
      appendLine("```${language?:""}")
      appendLine(declaration.node.text)
      appendLine("```")
    }

    // The parent node supplies surrounding code, described to the model as the containing class or
    // file.
    val containerCode = declaration.node.parent()
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    val containerCodeSection = containerCode?.text?.toString()?.let {
      val prefix = it.takeAiTokens(limit - tokenCounter.count(instruction))
      // A null or blank prefix leaves out the whole helper section, heading included.
      if (prefix != null && !prefix.isBlank()) {
        buildString {
          appendLine()
          appendLine("The following information might be helpful, but don't show it in the results:")
          appendLine()
          appendLine("Containing class or file for initial symbol:")
          appendLine("```${language?:""}")
          appendLine(prefix)
          appendLine("```")
        }
      }
      else null
    }

    (instruction + (containerCodeSection ?: "")).let {
      // The reported length counts characters of the combined text, not tokens.
      TrimmingStrategy.TrimmingResult(it, it.length)
    }
  }
}

/**
 * Maps a language id to a doc-comment style name; for other ids or null it returns null and the
 * "Write …" line is skipped.
 */
private fun docLanguage(language: String?) = when (language) {
  "kotlin" -> "KDoc"
  "java" -> "javadoc"
  "groovy" -> "groovydoc"
  "js" -> "JSDoc"
  "php" -> "PHPDoc"
  else -> null
}
