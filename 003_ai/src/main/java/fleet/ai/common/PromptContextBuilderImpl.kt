/*
 * Collects prompt sections through mutator calls and renders them as one markdown-like string in
 * build. Each mutator swaps an immutable State snapshot inside a MutableStateFlow via update,
 * which retries on contention, so concurrent appends are not lost. build reads a single snapshot
 * and emits title, rules, examples, formatting, scopes, context and files in that fixed order,
 * skipping empty sections. Named scopes are separate builders rendered recursively between start
 * and end marker lines.
 */
package fleet.ai.common

import fleet.ai.frontend.api.FileContext
import fleet.ai.frontend.api.FileContextContent
import fleet.api.FileAddress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class PromptContextBuilderImpl(
  title: String,
  rules: List<String> = emptyList(),
  examples: List<PromptDescribedContent> = emptyList(),
  context: List<PromptDescribedContent> = emptyList(),
  formattings: List<PromptFormattingRule> = emptyList(),
  files: List<FileContext> = emptyList(),
) : PromptContextBuilder {
  /**
   * Rules are stored as a rule text paired with its subrules; rules given to the constructor start
   * with no subrules.
   */
  private data class State(
    val title: String,
    val rules: List<Pair<String, List<String>>>,
    val examples: List<PromptDescribedContent>,
    val context: List<PromptDescribedContent>,
    val formattings: List<PromptFormattingRule>,
    val files: List<FileContext>,
    val scoped: List<Pair<String, PromptContextBuilder>> = emptyList(),
  )

  private val state = MutableStateFlow(
    State(
      title = title,
      rules = rules.map { it to emptyList() },
      examples = examples,
      context = context,
      formattings = formattings,
      files = files,
    )
  )

  /**
   * The block fills a fresh builder with a blank title, so the nested output has no title header
   * unless the block sets one. Reusing a scope name adds a second entry rather than merging.
   */
  override fun scoped(scopeName: String, block: PromptContextBuilder.() -> Unit) {
    val impl = PromptContextBuilderImpl("")
    block(impl)
    state.update {
      it.copy(scoped = it.scoped + (scopeName to impl))
    }
  }

  override fun title(title: String) {
    state.update { it.copy(title = title) }
  }

  override fun rule(rule: String, vararg subrules: String) {
    state.update { it.copy(rules = it.rules + (rule to subrules.toList())) }
  }

  override fun example(description: String, example: String) {
    state.update {
      it.copy(examples = it.examples + PromptDescribedContent(description, example))
    }
  }

  override fun context(name: String, content: String) {
    state.update {
      it.copy(context = it.context + PromptDescribedContent(name, content))
    }
  }

  override fun file(address: FileAddress, content: FileContextContent) {
    state.update { it.copy(files = it.files + FileContext(address, content)) }
  }

  override fun formatting(language: String, format: String) {
    state.update {
      it.copy(
        formattings = it.formattings + PromptFormattingRule(language, format)
      )
    }
  }

  override fun build(): String {
    // Positional destructuring follows State's property order; examples and context share a type,
    // so reordering State would swap them without a compile error.
    val (
      title,
      rules,
      examples,
      context,
      formattings,
      files,
      scoped
    ) = state.value

    return buildString {
      if (title.isNotBlank()) {
        appendLine()
        appendLine("## $title")
      }

      if (rules.isNotEmpty()) {
        appendLine()
        appendLine("### Rules:")
        rules.forEachIndexed { index: Int, (rule, subrules) ->
          contextForRule(
            index = index,
            rule = rule,
            subrules = subrules,
          )
        }
      }

      if (examples.isNotEmpty()) {
        // Examples get no section header, unlike rules and formatting.
        appendLine()

        examples.forEachIndexed { index: Int, example ->
          contextForExample(index, example)
        }
      }

      if (formattings.isNotEmpty()) {
        appendLine()
        appendLine("### Formatting:")
        formattings.forEachIndexed { index: Int, formatting ->
          contextForFormatting(index, formatting)
        }
      }

      if (scoped.isNotEmpty()) {
        appendLine()
        scoped.forEach { (scopeName, impl) ->
          appendLine(">>> Rules related only to '$scopeName' start")
          // The nested build output begins with its own blank line when any of its sections is
          // present.
          append(impl.build())
          appendLine("<<< Rules related only to '$scopeName' end")
          appendLine()
        }
      }

      if (context.isNotEmpty()) {
        appendLine()
        context.forEachIndexed { _, describedContent ->
          describedContent.let { (description, content) ->
            contextForDescribedContent(description, content)
          }
        }
      }


      if (files.isNotEmpty()) {
        appendLine()
        // Files are preceded by two blank lines, one more than the other sections.
        appendLine()
        appendLine("### Files content:")
        files.forEachIndexed { index: Int, (address, content) ->
          if (index > 0) append("--------------------------")
          contextForFile(address, content)
        }
      }
    }
  }
}
