// Stand-in for the host's events of a shown inline completion (fleet.frontend.code.inlineCompletion.InlineCompletionEventType).
package fleet.frontend.code.inlineCompletion

sealed interface InlineCompletionEventType {
  sealed interface Accepted : InlineCompletionEventType {
    object Word : Accepted
    object Line : Accepted
    object Statement : Accepted
  }

  sealed interface Declined : InlineCompletionEventType {
    object CaretMoved : Declined
    object Cancel : Declined
    object UnmatchedTyping : Declined
  }

  object CompletionShown : InlineCompletionEventType
}
