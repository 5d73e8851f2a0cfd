// Stand-in for the AI cloud client library: which cloud the agent server talks to.
package ai.grazie.code.agents.ideformer.model

import fleet.ai.cloud.common.GrazieCloudUrl

sealed class GrazieEnvironment {
  data class Custom(val url: GrazieCloudUrl) : GrazieEnvironment()
}
