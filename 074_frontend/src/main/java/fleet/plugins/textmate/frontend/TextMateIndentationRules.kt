package fleet.plugins.textmate.frontend

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules

/** Contributes (kind "textMateIndentationRules", named by the language) the TextMate indentation rules of a language. */
internal fun ContributionScope.textMateIndentationRules(languageId: LanguageId, indentationRules: () -> IndentationRules) =
  contribute("textMateIndentationRules", languageId.name, indentationRules)

/** The TextMate indentation rules contributed last for [languageId], or null. */
@Suppress("UNCHECKED_CAST")
internal fun textMateIndentationRules(languageId: LanguageId): IndentationRules? =
  (ContributionRegistry.all("textMateIndentationRules").lastOrNull { it.name == languageId.name }?.value as (() -> IndentationRules)?)?.invoke()
