package fleet.ai.frontend.view

/**
 * Clears a pending scroll-to-end command.
 */
internal object ScrollToEndUpdateLambda : (Unit?) -> Unit? {
  /**
   * Always returns null, whatever the current value, so a pending scroll runs only once.
   */
  override fun invoke(current: Unit?): Unit? {
    return null
  }
}
