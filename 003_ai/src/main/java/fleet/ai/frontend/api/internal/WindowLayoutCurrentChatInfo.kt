/*
 * Reports the current chat of a window's conversation panel as a pair: its name and whether it has
 * no messages.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.conversationPanel

internal class WindowLayoutCurrentChatInfo(
  private val windowLayout: WindowLayoutEntity,
) : Function0<Pair<String, Boolean>?> {
  /**
   * Returns null if there is no conversation panel, no current chat tab or no chat. For example,
   * an empty chat named "Draft" yields ("Draft", true).
   */
  override fun invoke(): Pair<String, Boolean>? = windowLayout.conversationPanel?.currentChatTab?.chat
      ?.let { chat -> chat.name.value to chat.messages().isEmpty() }
}
