/*
 * Defines the closed set of ways a chat message can be displayed, so a `when` over it must handle
 * text, hidden, generated-project, code-snippet and commit-explanation cases; the text, snippet
 * and commit variants carry an optional meta defaulting to null.
 */
package fleet.ai.common

import fleet.common.ai.AiProject

sealed interface MessagePresentation {

    /**
     * Both text variants share this interface, so callers can read text and meta without checking
     * which markup applies.
     */
    sealed interface Text : MessagePresentation {
        val text: String
        val meta: ChatMessageMeta?

        data class Plain(override val text: String, override val meta: ChatMessageMeta? = null) : Text
        data class Markdown(override val text: String, override val meta: ChatMessageMeta? = null) : Text
    }

    data object Hidden : MessagePresentation

    data class GeneratedProject(val project: AiProject) : MessagePresentation

    data class CodeSnippet(
        val presentablePrompt: String,
        val selectedText: String,
        val fileName: String?,
        val language: String?,
        val meta: ChatMessageMeta? = null
    ) : MessagePresentation

    data class ExplainCommits(
        val oids: List<String>,
        val repositoryFileAddress: String,
        val meta: ChatMessageMeta? = null
    ) : MessagePresentation
}
