/*
 * Sends a prompt to an LLM through a cloud client once a cloud configuration is available, then
 * either collects the streamed reply into one string or exposes it as a flow of growing text. Only
 * the sync variant runs the call under the active configuration and returns a Result.
 */
package fleet.ai.frontend.api

import kotlin.Result
import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

suspend fun requestLlmSync(prompt: Prompt, sessionId: UID? = null, reporter: AiReports.AiReporter? = null): Result<String> {
  val cloudConfiguration = fleet.kernel.waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  return fleet.util.async.catching {
    buildString {
      withActiveGrazieConfiguration(cloudConfiguration) {
        withGrazieClient(cloudConfiguration) { client ->
          callLLMWithFunctions(client,
            prompt,
            sessionId,
            reporter
          )
        }.collect {
          // Any event other than an AiMessage throws here, so the returned Result carries that
          // error instead of the text.
          when (it) {
            is AiStreamEvent.AiMessage -> append(it.message)
            else -> error("Unexpected event $it")
          }
        }
      }
    }
  }
}

// Each emitted value is the text accumulated so far.
suspend fun requestLlmAsync(prompt: Prompt): Flow<CharSequence> {
  val cloudConfiguration = fleet.kernel.waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  // One builder is shared by every emission, so each emitted value is the same object holding the
  // text so far.
  val result = StringBuilder()
  return withGrazieClient(cloudConfiguration) { client ->
    callLLMWithFunctions(client,
      prompt,
      null,
      null
    )
  }.map {
    // Non-message events re-emit the current text unchanged rather than failing, unlike
    // requestLlmSync.
    when (it) {
      is AiStreamEvent.AiMessage -> result.append(it.message)
      else -> result
    }
  }
}
