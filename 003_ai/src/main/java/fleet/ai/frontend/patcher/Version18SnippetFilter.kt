/*
 * Decides which chat snippets the patcher handles by checking each snippet's type, whether it is
 * fully generated, and its version.
 */
package fleet.ai.frontend.patcher

import fleet.ai.frontend.api.internal.AiChatSnippetEntity

object Version18SnippetFilter : (AiChatSnippetEntity) -> Boolean {
    override operator fun invoke(snippet: AiChatSnippetEntity): Boolean {
        AiPatcherWorker.logger.debug("filtering snippet $snippet")
        // A null type fails at once; all the remaining checks must also pass.
        return snippet.type != null
                && snippet.type != CodeSnippetType.Example
                && snippet.type != CodeSnippetType.Shell
                && snippet.fullyGenerated == true
                && snippet.version == 18
    }
}
