package fleet.ai.frontend.actions

/**
 * Update that changes nothing; passing it to updateChunks leaves every step chunk as built.
 */
internal object MessagesWithStepsChunksUpdate : (BuildProgress) -> Unit {
  override fun invoke(progress: BuildProgress) {
    // Leaves the chunks as they are.
  }
}
