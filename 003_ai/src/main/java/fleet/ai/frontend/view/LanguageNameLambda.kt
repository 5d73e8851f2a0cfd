/*
 * Returns the display language name of a chat snippet's document, or null when there is none; the
 * context is unused.
 */
package fleet.ai.frontend.view

import fleet.ai.common.ext.presentableLanguageName
import fleet.ai.frontend.api.internal.AiChatSnippetEntity

import elnovia.ElnoviaContext

private class LanguageNameLambda(
  private val chatSnippetEntity: AiChatSnippetEntity,
) : (ElnoviaContext) -> String? {
  override fun invoke(CACHE: ElnoviaContext): String? {
    return chatSnippetEntity.document.presentableLanguageName
  }
}
