package fleet.ai.completion.frontend.debug.history

// The raw request is hidden initially.
internal object ShowRawRequestInit : Function0<Boolean> {
  /**
   * Every call yields false, regardless of any earlier toggling.
   */
  override fun invoke(): Boolean =
      false
}
