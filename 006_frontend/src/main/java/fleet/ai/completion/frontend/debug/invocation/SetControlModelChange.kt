/*
 * Database change that writes the given flag to the entity's use-control-model attribute;
 * ControlModelToggle builds one on each click.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope

internal class SetControlModelChange(val providerSettings: AiCompletionProviderSettingsEntity, val enabled: Boolean) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(providerSettings, AiCompletionProviderSettingsEntity.UseControlModelAttr, enabled)
  }
}
