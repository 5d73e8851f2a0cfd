/*
 * Accepts a snippet when its document's presentable language name, lowercased, is found in
 * SHELL_SNIPPET_LANGUAGES; the match is made on the lowercased name.
 */
package fleet.ai.frontend.terminal

import fleet.ai.common.ext.presentableLanguageName
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.view.SHELL_SNIPPET_LANGUAGES

internal object ShellLanguageSnippetFilter : (AiChatSnippetEntity) -> Boolean {
  override fun invoke(it: AiChatSnippetEntity): Boolean =
    run {
      it.document.presentableLanguageName?.lowercase() in SHELL_SNIPPET_LANGUAGES
    }
}
