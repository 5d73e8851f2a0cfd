package fleet.ai.frontend.api.internal

import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.navigation.frontend.api.AiChatHistoryLocation

internal val aiChatHistoryViewType: ViewTypeBuilder<AiChatHistoryLocation>.() -> Open<AiChatHistoryLocation> = {
  Open<AiChatHistoryLocation> {
    // Both lambda parameters are ignored, so this view draws nothing.
    View { _, _ -> }
  }
}
