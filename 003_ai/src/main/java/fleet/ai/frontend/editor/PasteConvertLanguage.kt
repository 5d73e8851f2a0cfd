package fleet.ai.frontend.editor

/**
 * A language that pasted code can be converted from or into. [predictionName] is the lowercase name that the language
 * prediction model gives for a snippet in it, which is also how conversions are reported.
 */
enum class PasteConvertLanguage(val predictionName: String) {
  C("c"),
  C_SHARP("c#"),
  C_PLUS_PLUS("c++"),
  COFFEE_SCRIPT("coffeescript"),
  DART("dart"),
  DM("dm"),
  ELIXIR("elixir"),
  GO("go"),
  GROOVY("groovy"),
  JAVA("java"),
  JAVASCRIPT("javascript"),
  KOTLIN("kotlin"),
  OBJECTIVE_C("objective-c"),
  PERL("perl"),
  PHP("php"),
  POWERSHELL("powershell"),
  PYTHON("python"),
  RUBY("ruby"),
  RUST("rust"),
  SCALA("scala"),
  SHELL("shell"),
  SWIFT("swift"),
  TYPESCRIPT("typescript"),
}
