/*
 * Database change that replaces only the timeout inside the entity's existing context settings and
 * keeps their other fields.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope
import kotlin.time.Duration

internal class SetContextTimeoutChange(val providerSettings: AiCompletionProviderSettingsEntity, val timeout: Duration) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Requires contextSettings to be set; if it is null, !! throws.
    changeScope.set(providerSettings, AiCompletionProviderSettingsEntity.ContextSettingsAttr, providerSettings.contextSettings!!.copy(contextTimeout = timeout))
  }
}
