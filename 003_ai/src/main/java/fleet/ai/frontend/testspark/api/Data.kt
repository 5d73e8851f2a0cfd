/*
 * Counts test generation as finished on a non-blank error or the completed flag.
 */
package fleet.ai.frontend.testspark.api

val TestGenerationState.isGenerationCompleted: Boolean
  get() = !error.isNullOrBlank() || completed
