package fleet.ai.frontend.view

// Text changes in the chat input are ignored
internal object NoOpTextHandler : (String) -> Unit {
  /**
   * Passed as onHistoryBack, so stepping back through history does nothing extra.
   */
  override fun invoke(text: String) {}
}
