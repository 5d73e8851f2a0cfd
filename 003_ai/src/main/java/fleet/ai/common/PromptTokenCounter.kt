/*
 * Re-exposes the cloud module's suspending base token counter lookup in this package.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

suspend fun obtainBaseTokenCounter(): TokenCounter {
  return fleet.ai.cloud.common.llm.obtainBaseTokenCounter()
}
