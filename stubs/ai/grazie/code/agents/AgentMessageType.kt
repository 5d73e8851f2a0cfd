// Stand-in for the AI cloud client library: the kind of a message exchanged with a cloud agent.
package ai.grazie.code.agents

enum class AgentMessageType { INIT, OBSERVATION, ACTION, RESULT, ERROR }
