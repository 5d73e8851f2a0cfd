/*
 * Applies a text edit in two steps. The local input cell takes the text first, so the input holds
 * it before the stored value is written. A second asynchronous change then persists it through
 * MockedCompletionSaveBlock.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.set

internal class MockedCompletionInputBlock(
  val mockInputState: StateCell<String?>,
  val mockedCompletion: String,
  val pluginScope: PluginScope,
  val providerSettings: AiCompletionProviderSettingsEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope): Unit {
    mockInputState.set(mockedCompletion)
    pluginScope.changeAsync(
      MockedCompletionSaveBlock(
        providerSettings = providerSettings,
        mockedCompletion = mockedCompletion,
      )
    )
  }
}
