/*
 * Renders prompt context as plain structured text. Builders gather titles, scopes, rules,
 * examples, named contents, files and formatting samples and join them in build, while the
 * StringBuilder helpers write each piece. Numbered pieces take a zero-based index and print it
 * one-based.
 */
package fleet.ai.common

import fleet.ai.frontend.api.FileContextContent
import fleet.api.FileAddress

interface PromptContextBuilder {
  fun title(title: String)
  fun scoped(scopeName: String, block: PromptContextBuilder.() -> Unit)
  fun rule(rule: String, vararg subrules: String)
  fun example(description: String, example: String)
  fun context(name: String, content: String)
  fun file(address: FileAddress, content: FileContextContent)
  fun formatting(language: String, format: String)

  fun build(): String
}

/**
 * Builds a titled prompt context string using [block].
 */
fun buildPromptContext(title: String, block: PromptContextBuilder.() -> Unit): String {
  return promptContextBuilder(title).apply(block).build()
}

/**
 * Starts with an empty title, so the output is shaped only by the named scope that block fills.
 */
fun buildScopedPromptContext(scope: String, block: PromptContextBuilder.() -> Unit): String {
  return PromptContextBuilderImpl("", listOf(), listOf(), listOf(), listOf()).apply { scoped(scope, block) }.build()
}

/**
 * Runs block right away. buildPromptContext passes its block to apply instead, so the empty
 * default here runs first.
 */
fun promptContextBuilder(title: String, block: PromptContextBuilder.() -> Unit = {}): PromptContextBuilder = PromptContextBuilderImpl(title, listOf(), listOf(), listOf(), listOf()).apply(block)

fun StringBuilder.contextForFile(address: FileAddress, content: FileContextContent): StringBuilder =
  this.contextForFile(address, content.description, content.content)

fun contextForFile(address: FileAddress, content: FileContextContent): String =
  buildString { contextForFile(address, content) }

/**
 * Writes a header naming the file through encodeFileAddress with a File link type, then the
 * description. It then wraps the content between start and end marker lines, each set off by a
 * blank line.
 */
private fun StringBuilder.contextForFile(address: FileAddress, description: String, content: String): StringBuilder {
  appendLine()
  appendLine("File ${encodeFileAddress(address, LinkType.File(address))}:")
  appendLine(description)
  appendLine(">>>> File content start")
  appendLine()
  appendLine(content)
  appendLine()
  appendLine("<<<< File content end")
  return this
}

/**
 * Index 0 with rule "Be brief" and one subrule "x" gives "1. Be brief" and then "  - x".
 */
fun StringBuilder.contextForRule(index: Int, rule: String, subrules: List<String>): StringBuilder {
  appendLine("${index + 1}. $rule")
  subrules.forEach { subrule -> appendLine("  - $subrule") }
  return this
}

internal fun StringBuilder.contextForFormatting(index: Int, formatting: PromptFormattingRule): StringBuilder {
  appendLine("${index + 1}. ${formatting.language}")
  appendLine("```${formatting.language}")
  appendLine(formatting.content)
  appendLine("```")
  return this
}

fun StringBuilder.contextForDescribedContent(description: String, content: String): StringBuilder {
  appendLine("**$description**:")
  appendLine(content)
  return this
}

internal fun StringBuilder.contextForExample(index: Int, example: PromptDescribedContent): StringBuilder {
  appendLine("### Example ${index + 1}, ${example.description}:")
  // Blank content leaves only the heading line.
  if (example.content.isNotBlank()) {
    appendLine(example.content)
  }
  return this
}
