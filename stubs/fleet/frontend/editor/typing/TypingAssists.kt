// Stand-in for the host editor's typing assists (fleet.frontend.editor.typing): building a language's assists and contributing them.
package fleet.frontend.editor.typing

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

fun assists(f: TypingAssistsBuilder.() -> Unit): TypingAssistsBuilder = TypingAssistsBuilder().apply(f)

/** Contributes (kind "typingAssists", named by the language) the language's assists. */
fun ContributionScope.typingAssists(language: LanguageId, assists: TypingAssistsBuilder) = contribute("typingAssists", language.name, assists)
