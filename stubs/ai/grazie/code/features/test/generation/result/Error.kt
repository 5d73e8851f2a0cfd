// Stand-in for the AI code library's test generation: why no context for a test could be found.
package ai.grazie.code.features.test.generation.result

enum class Error {
  NoText,
  ParsingFailed,
  NoTargetFound,
}
