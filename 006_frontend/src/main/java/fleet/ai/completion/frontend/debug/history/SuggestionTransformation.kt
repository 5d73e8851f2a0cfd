/*
 * Records what happened to a suggestion: either it was left unchanged, with an optional preview,
 * or it was filtered at a recorded step, with a required preview.
 */
package fleet.ai.completion.frontend.debug.history

internal sealed class SuggestionTransformation {
  abstract val previewBefore: SuggestionPreview?

  data class NoTransformation(
    override val previewBefore: SuggestionPreview?,
  ) : SuggestionTransformation()

  data class Filtration(
    override val previewBefore: SuggestionPreview,
    val filtrationStep: AiCompletionExecutionMetadata.Filtration.Step,
  ) : SuggestionTransformation()
}
