package fleet.ai.frontend.actions

/**
 * No-op update for updateChunks; it never modifies the progress chunks.
 */
internal object SnippetChunksUpdate : (BuildProgress) -> Unit {
  override fun invoke(progress: BuildProgress) {
    // Leaves the chunks as they are.
  }
}
