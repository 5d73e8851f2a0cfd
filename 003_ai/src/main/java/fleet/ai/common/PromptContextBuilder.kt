package fleet.ai.common

import fleet.ai.frontend.api.FileContextContent
import fleet.api.FileAddress

interface PromptContextBuilder {
  fun title(title: String)
  /**
   * The block is not suspending, so scoped content must already be computed.
   */
  fun scoped(scopeName: String, block: PromptContextBuilder.() -> Unit)
  fun rule(rule: String, vararg subrules: String)
  fun example(description: String, example: String)
  fun context(name: String, content: String)
  fun file(address: FileAddress, content: FileContextContent)
  fun formatting(language: String, format: String)

  fun build(): String
}
