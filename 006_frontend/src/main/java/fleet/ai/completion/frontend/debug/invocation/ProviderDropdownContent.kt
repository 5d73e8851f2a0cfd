/*
 * Builds a provider picker whose entries are wrapped in Optional, with an empty Optional standing
 * for all providers. The current choice is read from the single AiCompletionSettingsEntity, and a
 * pick writes back to it asynchronously.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

import elnovia.ElnoviaContext
import elnovia.ui.components.Dropdown

/**
 * Provides a drop-down menu.
 * Used to switch between available providers.
 *
 * @param providers list of available providers
 */
internal class ProviderDropdownContent(
    private val providers: List<AiCompletionProviderEntity>,
    private val pluginScope: PluginScope,
) : Function1<ElnoviaContext, Unit> {
    override fun invoke(elnoviaContext: ElnoviaContext) {
        val allProvidersOption = listOf(Optional.empty<AiCompletionProviderEntity>())

        // With providers [a, b] the items are [empty, a, b], so the all-providers entry is always
        // first.
        val items = allProvidersOption + providers.map { Optional.of(it) }

        // A null selectedProvider becomes an empty Optional, which equals the all-providers entry,
        // so that entry shows as selected.
        val optionalSelectedProvider = Optional.ofNullable(
            AiCompletionSettingsEntity.single().selectedProvider
        )

        elnoviaContext.Dropdown(
            items = items,
            selectedItem = optionalSelectedProvider,
            titleOf = { it.getOrNull()?.provider?.name ?: "<all providers>" },
            onSelect = { _, item ->
                pluginScope.changeAsync {
                    set(AiCompletionSettingsEntity.single(), AiCompletionSettingsEntity.SelectedProviderAttr, item.getOrNull())
                }
            },
        )
    }
}
