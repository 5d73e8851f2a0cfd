// Stand-in for the AI code library's set of languages a completion task or context strategy works with.
package ai.grazie.code.files.model

data class LanguageSet(val languages: Set<Language>)
