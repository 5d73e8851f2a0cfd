/*
 * Describes how a debugger stack frame is shown, as a serializable DebugValuePresentation.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * Text fragments default to a single fragment holding the title; frames start neither hideable nor
 * hidden.
 */
@Serializable
data class DebugStackFramePresentation(
  override val title: String,
  override val hint: String?,
  override val icon: ProtocolIcon?,
  override val description: String?,
  override val textFragments: TextFragments = TextFragments(listOf(TextFragment(title))),
  val canBeHidden: Boolean = false,
  val hidden: Boolean = false,
) : DebugValuePresentation
