// Stand-in for the AI cloud client library: the agent server's address and the cloud its agents use.
package ai.grazie.code.agents.ideformer.connection

import ai.grazie.code.agents.ideformer.model.GrazieEnvironment

data class IdeFormerClientConfig(val connectionConfig: IdeFormerClientConnectionConfig, val environment: GrazieEnvironment)
