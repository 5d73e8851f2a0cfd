// Stand-in for the host's run configurations: reading a workspace's JSON settings file (comments and trailing commas
// allowed); a text that is no JSON object gives null.
package fleet.common.run.impl.config

import fleet.util.CancellationToken
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@OptIn(ExperimentalSerializationApi::class)
private val lenientJson = Json {
  isLenient = true
  allowComments = true
  allowTrailingComma = true
}

fun readFleetJsonRunConfiguration(source: CharSequence, cancellationToken: CancellationToken): JsonObject? {
  cancellationToken.checkCancelled()
  return runCatching { lenientJson.parseToJsonElement(source.toString()) as? JsonObject }.getOrNull()
}
