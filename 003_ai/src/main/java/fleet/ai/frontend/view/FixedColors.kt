/*
 * Supplies ItemOpts with constant flags: hover is required, while focus, selection and cursor
 * default to false.
 */
package fleet.ai.frontend.view

import fleet.compose.theme.components.ItemOpts

internal class FixedColors(
  override val isHovered: Boolean,
  val isFocused: Boolean = false,
  override val isSelected: Boolean = false,
  override val isCursor: Boolean = false,
) : ItemOpts
