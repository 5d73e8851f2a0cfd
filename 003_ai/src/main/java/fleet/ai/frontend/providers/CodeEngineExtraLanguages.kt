/*
 * Extra languages as enum constants, each reporting its own constant name as its language name.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language

enum class CodeEngineExtraLanguages: Language {
  PythonRequirements,
  Batch,
  SQL,
  Dockerfile,
  Makefile,
  CMake,
  ReStructuredText,
  TeX,
  PowerShell,
  VisualBasic,
  FSharp,
  Less,
  Sass,
  Scss,
  R;

  override fun getName(): String {
    return name
  }
}
