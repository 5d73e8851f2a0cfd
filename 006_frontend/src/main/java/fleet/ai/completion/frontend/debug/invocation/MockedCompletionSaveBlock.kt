/*
 * Stores the edited mock text on the settings entity inside a change. The value is non-null, so
 * mocking stays on and the strategy dropdown stays disabled.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope

internal class MockedCompletionSaveBlock(
  val providerSettings: AiCompletionProviderSettingsEntity,
  val mockedCompletion: String,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope): Unit {
    changeAsync[providerSettings, AiCompletionProviderSettingsEntity.MockedCompletionAttr] =
      mockedCompletion
  }
}
