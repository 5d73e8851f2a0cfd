/*
 * Database change that writes the given flag to the entity's check-applicability attribute;
 * CheckApplicabilityToggle builds one on each click.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.ChangeScope

internal class SetCheckApplicabilityChange(val providerSettings: AiCompletionProviderSettingsEntity, val enabled: Boolean) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(providerSettings, AiCompletionProviderSettingsEntity.CheckApplicabilityAttr, enabled)
  }
}
