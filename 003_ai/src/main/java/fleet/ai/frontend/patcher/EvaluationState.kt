package fleet.ai.frontend.patcher

/**
 * Whether the patcher has looked at a chat snippet yet.
 */
enum class EvaluationState {
  Evaluated,
}
