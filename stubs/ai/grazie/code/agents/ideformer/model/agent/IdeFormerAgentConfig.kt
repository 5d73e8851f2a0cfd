// Stand-in for the AI cloud client library: the configuration an agent of the agent server runs with.
package ai.grazie.code.agents.ideformer.model.agent

interface IdeFormerAgentConfig
