/*
 * True only when this row's key equals the key to highlight. A null target matches nothing.
 */
package fleet.frontend.settings.layout

private class IsCalledSettingHighlighted(
  private val key: String,
  private val keyToHighlight: String?,
) : () -> Boolean {
  override fun invoke(): Boolean =
    key == keyToHighlight
}
