/*
 * The three states a provider's availability setting can take, serializable for settings storage.
 */
package fleet.ai.completion.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class AiCompletionProviderAvailability {
  Enabled,
  EnabledConditionally,
  Disabled
}
