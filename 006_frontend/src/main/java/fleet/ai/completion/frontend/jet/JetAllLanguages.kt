package fleet.ai.completion.frontend.jet

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageSet
import fleet.api.workspace.document.LanguageId

/**
 * The languages the Jet All task completes, as the code library names them.
 */
internal val supportedLanguages: LanguageSet = LanguageSet(setOf(
  Language.java, Language.kotlin, Language.python, Language.Go, Language.JavaScript, Language.TypeScript,
  Language.Rust, Language.PHP, Language.C, Language.CPP, Language.CSharp, Language.Ruby,
))

/**
 * The same languages by the ids of the editor's languages.
 */
internal val fineTunedLanguages: Set<LanguageId> = setOf(
  "Java", "Kotlin", "Python", "Go", "JS", "TypeScript", "Rust", "PHP", "C/C++", "C#", "textmate:source.ruby",
).map { LanguageId(it) }.toSet()

/**
 * The languages whose files give context to a completion in [language]: that language alone; none when it is unknown.
 */
internal fun findCompletionLanguageSet(language: Language?): LanguageSet = LanguageSet(setOfNotNull(language))
