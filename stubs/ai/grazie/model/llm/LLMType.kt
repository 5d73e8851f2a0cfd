// Stand-in for the AI cloud client library: the provider family of a language model.
package ai.grazie.model.llm

enum class LLMType { OpenAI, Anthropic, Google, Alibaba, Other }
