/*
 * Function object mapping a context entry to the text its presentationName() returns.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity

internal object ChatContextRetrievalToolWithContextEvaluatePresentationName : (AiContextEntryEntity) -> CharSequence {
  override fun invoke(it: AiContextEntryEntity): CharSequence {
    // Returns the CharSequence as given, without converting it to String.
    return it.presentationName()
  }
}
