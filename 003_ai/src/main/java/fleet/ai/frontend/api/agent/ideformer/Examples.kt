/*
 * Registers an action, shown only in internal mode, that runs a demo of the Ideformer agent with
 * two stateless tools. The callback launches statelessToolExample under a progress indicator. That
 * function waits for a cloud configuration, activates it and opens an HTTP client. It then builds
 * the tool registry and agent and sends a fixed prompt over a connection. Finally it logs the
 * first result message.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.tools.SimpleTool
import ai.grazie.code.agents.core.tools.Tool
import ai.grazie.code.agents.core.tools.ToolDescriptor
import ai.grazie.code.agents.core.tools.ToolRegistry
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import fleet.ai.common.prompts.defaultActionModelId
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.valueOrNull
import fleet.common.withProgress
import fleet.frontend.actions.actions
import fleet.frontend.isInternalMode
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.KSerializer
import elnovia.model.ActionId
import elnovia.model.buildAction

@Suppress("unused")
fun ContributionScope.registerIdeformerExamples() {
  val runStateless = buildAction(ActionId("air/run-ideformer-example"), "Run Ideformer Example") {
    dynamic {
      setHidden(!isInternalMode())
      callback {
        // Launching on the action's scope lets the callback return at once while the example keeps
        // running.
        coroutineScope.launch {
          withProgress("Running Ideformer Example") {
            statelessToolExample()
          }
        }
      }
    }
  }

  actions(runStateless)
}

private suspend fun statelessToolExample() {
  withIdeformer { address ->
    val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
    withActiveGrazieConfiguration(configuration) { activeConfiguration ->
      withIdeformerHttpClient(activeConfiguration, address) { client ->
        val registry = createExampleStatelessToolRegistry()
        val agent = ConfiguredAgent(
          IdeFormerAgent.Legacy.Simple.Grazie.Universal,
          IdeFormerAgent.GrazieDefault.Config(
            IdeFormerAgent.GrazieDefault.Config.LLM(defaultActionModelId),
          )
        )
        // The prompt asks for exactly the two facts the registered tools supply.
        val prompt = "Tell me the current timestamp and the name of the currently running application."
        withIdeformerConnection(client, registry, agent, prompt) { connection ->
          val result = connection.awaitResult()
          IdeFormer.logger.info { "Result received: ${result.value}" }
        }
      }
    }
  }
}

// Suspends until the first result message arrives on the connection.
private suspend fun IdeformerConnection.awaitResult() = messages.consumeAsFlow().filterIsInstance<IdeformerMessage.ResultReceived>().first()

private fun createExampleStatelessToolRegistry(): ToolRegistry {
  // A local class with no arguments, so its serializer is the empty-args one.
  class GetCurrentTimestamp : SimpleTool<Tool.EmptyArgs>() {
    override val argsSerializer: KSerializer<Tool.EmptyArgs> = Tool.EmptyArgs.serializer()
    override val descriptor = ToolDescriptor(
      "get-current-timestamp",
      "Gets the current timestamp",
      emptyList(),
      emptyList(),
    )

    override suspend fun doExecute(args: Tool.EmptyArgs): String {
      // Epoch milliseconds, so the tool returns text such as "Current timestamp is 1700000000000".
      val timestamp = Clock.System.now().toEpochMilliseconds()
      return "Current timestamp is $timestamp"
    }
  }

  val getCurrentTimestamp = GetCurrentTimestamp()

  // Both tools sit in the same stage, so the agent can call either of them.
  return ToolRegistry {
    stage {
      tool(getCurrentTimestamp)
      tool(GetCurrentApplicationNameTool.asStatelessIdeformerTool())
    }
  }
}
