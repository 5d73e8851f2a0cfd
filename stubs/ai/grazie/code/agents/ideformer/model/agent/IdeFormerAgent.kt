// Stand-in for the AI cloud client library: the agents the agent server can run, by kind.
package ai.grazie.code.agents.ideformer.model.agent

import ai.grazie.model.llm.profile.LLMProfileID

sealed interface IdeFormerAgent {
  val id: String

  /** Agents that run with a model of the cloud. */
  interface GrazieDefault : IdeFormerAgent {
    data class Config(val llm: LLM) : IdeFormerAgentConfig {
      data class LLM(val profile: LLMProfileID)
    }
  }

  object Legacy {
    object Simple {
      object Grazie {
        object Universal : GrazieDefault {
          override val id: String = "legacy.simple.grazie.universal"
        }
      }
    }
  }
}
