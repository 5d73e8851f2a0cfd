// Stand-in for the AI cloud client library: who wrote a chat message.
package ai.grazie.model.llm.chat

enum class LLMChatRole { System, User, Assistant, Function }
