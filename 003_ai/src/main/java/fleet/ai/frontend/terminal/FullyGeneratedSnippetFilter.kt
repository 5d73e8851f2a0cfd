/*
 * Accepts a snippet only when fullyGenerated is exactly true; null is rejected.
 */
package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiChatSnippetEntity

internal object FullyGeneratedSnippetFilter : (AiChatSnippetEntity) -> Boolean {
  override fun invoke(it: AiChatSnippetEntity): Boolean = run { it.fullyGenerated == true }
}
