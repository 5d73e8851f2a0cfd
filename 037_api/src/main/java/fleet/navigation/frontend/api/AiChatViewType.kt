/*
 * String-keyed view type ids, each bound to one location type.
 */
package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val aiChatViewType = ViewTypeId<AiChatLocation>("ai-chat")

val airAiChatHistoryViewType = ViewTypeId<AiChatHistoryLocation>("air-ai-chat-history")
