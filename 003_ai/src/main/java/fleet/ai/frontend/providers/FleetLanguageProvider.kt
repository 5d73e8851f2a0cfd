/*
 * Adds extra languages to the Language companion so callers can write them like built-in ones,
 * such as Language.SQL, with each getter forwarding to the matching entry in
 * CodeEngineExtraLanguages.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language

/**
 * Being a getter rather than a stored value, each read goes through to CodeEngineExtraLanguages,
 * so no copy lives in the companion; FleetLocalLanguageProvider maps detector language ids onto
 * these properties.
 */
val Language.Companion.PythonRequirements: Language
  get() = CodeEngineExtraLanguages.PythonRequirements

val Language.Companion.Batch: Language
  get() = CodeEngineExtraLanguages.Batch

val Language.Companion.SQL: Language
  get() = CodeEngineExtraLanguages.SQL

val Language.Companion.Dockerfile: Language
  get() = CodeEngineExtraLanguages.Dockerfile

val Language.Companion.Makefile: Language
  get() = CodeEngineExtraLanguages.Makefile

val Language.Companion.CMake: Language
  get() =  CodeEngineExtraLanguages.CMake

val Language.Companion.ReStructuredText: Language
  get() =  CodeEngineExtraLanguages.ReStructuredText

val Language.Companion.TeX: Language
  get() =  CodeEngineExtraLanguages.TeX

val Language.Companion.PowerShell: Language
  get() =  CodeEngineExtraLanguages.PowerShell

val Language.Companion.VisualBasic: Language
  get() =  CodeEngineExtraLanguages.VisualBasic

val Language.Companion.FSharp: Language
  get() =  CodeEngineExtraLanguages.FSharp

val Language.Companion.Less: Language
  get() =  CodeEngineExtraLanguages.Less

val Language.Companion.Sass: Language
  get() =  CodeEngineExtraLanguages.Sass

val Language.Companion.Scss: Language
  get() =  CodeEngineExtraLanguages.Scss

val Language.Companion.R: Language
  get() =  CodeEngineExtraLanguages.R
