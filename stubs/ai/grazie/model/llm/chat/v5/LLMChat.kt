// Stand-in for the AI cloud client library: the messages of a language-model chat, in order.
package ai.grazie.model.llm.chat.v5

@kotlinx.serialization.Serializable
class LLMChat(val messages: Array<LLMChatMessage>)
