/*
 * Writes the mock attribute of the settings entity inside a change. Checking stores a fixed
 * placeholder response, and unchecking stores null, which switches mocking off.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope

internal class MockedCompletionChangeBlock(val providerSettings: AiCompletionProviderSettingsEntity, val newState: Boolean) :
  (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope): Unit {
    changeAsync[providerSettings, AiCompletionProviderSettingsEntity.MockedCompletionAttr] =
      if (newState) "mocked_completion_response" else null
  }
}
