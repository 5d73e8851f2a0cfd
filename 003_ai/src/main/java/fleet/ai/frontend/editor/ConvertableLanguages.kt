/*
 * Decides which paste-conversion languages a snippet can be converted between, and how an editor
 * language name resolves to one of them. A caller first looks up the exact name string in the name
 * map (so "swift" matches only in lowercase), then uses the resulting language as a key into the
 * pairs map to get its allowed targets. Most sources share one broad target set, while PowerShell
 * and Shell sources get a smaller scripting set. Both maps return null for anything not listed,
 * which callers must treat as unsupported.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.editor.PasteConvertLanguage.*

private val programmingLanguages = setOf(
  PasteConvertLanguage.C,
  PasteConvertLanguage.C_SHARP,
  PasteConvertLanguage.C_PLUS_PLUS,
  PasteConvertLanguage.COFFEE_SCRIPT,
  PasteConvertLanguage.DART,
  PasteConvertLanguage.DM,
  PasteConvertLanguage.ELIXIR,
  PasteConvertLanguage.GO,
  PasteConvertLanguage.GROOVY,
  PasteConvertLanguage.JAVA,
  PasteConvertLanguage.JAVASCRIPT,
  PasteConvertLanguage.KOTLIN,
  PasteConvertLanguage.OBJECTIVE_C,
  PasteConvertLanguage.PERL,
  PasteConvertLanguage.PHP,
  PasteConvertLanguage.PYTHON,
  PasteConvertLanguage.RUBY,
  PasteConvertLanguage.RUST,
  PasteConvertLanguage.SCALA,
  PasteConvertLanguage.SWIFT,
  PasteConvertLanguage.TYPESCRIPT
)

/**
 * PERL, PYTHON and RUBY are in both sets, but POWERSHELL and SHELL appear only here, so they are
 * reachable as targets only from a POWERSHELL or SHELL source.
 */
private val scriptingLanguages = setOf(
  PasteConvertLanguage.PERL,
  PasteConvertLanguage.POWERSHELL,
  PasteConvertLanguage.PYTHON,
  PasteConvertLanguage.RUBY,
  PasteConvertLanguage.SHELL
)

/**
 * Each value is a shared set that still contains the key itself (KOTLIN maps to a set holding
 * KOTLIN), so a same-language pair counts as supported unless the caller filters it out. Pairs are
 * not symmetric: SHELL lists PERL as a target, but PERL maps to the programming set, which has no
 * SHELL.
 */
val supportedLanguagePairs: Map<PasteConvertLanguage, Set<PasteConvertLanguage>> = mapOf(
  PasteConvertLanguage.C to programmingLanguages,
  PasteConvertLanguage.C_SHARP to programmingLanguages,
  PasteConvertLanguage.C_PLUS_PLUS to programmingLanguages,
  PasteConvertLanguage.COFFEE_SCRIPT to programmingLanguages,
  PasteConvertLanguage.DART to programmingLanguages,
  PasteConvertLanguage.DM to programmingLanguages,
  PasteConvertLanguage.ELIXIR to programmingLanguages,
  PasteConvertLanguage.GO to programmingLanguages,
  PasteConvertLanguage.GROOVY to programmingLanguages,
  PasteConvertLanguage.JAVA to programmingLanguages,
  PasteConvertLanguage.JAVASCRIPT to programmingLanguages,
  PasteConvertLanguage.KOTLIN to programmingLanguages,
  PasteConvertLanguage.OBJECTIVE_C to programmingLanguages,
  PasteConvertLanguage.PERL to programmingLanguages,
  PasteConvertLanguage.PHP to programmingLanguages,
  PasteConvertLanguage.POWERSHELL to scriptingLanguages,
  PasteConvertLanguage.PYTHON to programmingLanguages,
  PasteConvertLanguage.RUBY to programmingLanguages,
  PasteConvertLanguage.RUST to programmingLanguages,
  PasteConvertLanguage.SCALA to programmingLanguages,
  PasteConvertLanguage.SHELL to scriptingLanguages,
  PasteConvertLanguage.SWIFT to programmingLanguages,
  PasteConvertLanguage.TYPESCRIPT to programmingLanguages
)

/**
 * Maps Fleet language names to the languages used for paste conversion.
 */
val languageMappingFleetToJetEnry: Map<String, PasteConvertLanguage> = mapOf(
  "C/C++" to C,
  "C#" to C_SHARP,
  "Go" to GO,
  "Groovy" to GROOVY,
  "Java" to JAVA,
  "JS" to JAVASCRIPT,
  "Flow" to JAVASCRIPT,
  "JSX" to JAVASCRIPT,
  "JavaScript" to JAVASCRIPT,
  "Kotlin" to KOTLIN,
  "PHP" to PHP,
  "textmate:source.powershell" to POWERSHELL,
  "Python" to PYTHON,
  "textmate:source.ruby" to RUBY,
  "Rust" to RUST,
  "Shell" to SHELL,
  "textmate:source.batchfile" to SHELL,
  "swift" to SWIFT,
  "TypeScript" to TYPESCRIPT,
  "TypeScript JSX" to TYPESCRIPT
)
