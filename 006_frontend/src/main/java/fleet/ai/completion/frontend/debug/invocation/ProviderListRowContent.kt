/*
 * Lays out one row: a settings name of at least 100dp, an 8dp gap, then a provider dropdown that
 * fills the remaining width.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class ProviderListRowContent(
    private val providers: List<AiCompletionProviderEntity>,
    private val pluginScope: PluginScope
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        // widthIn sets only a minimum, so a longer name can widen this slot and leave less width
        // for the dropdown.
        row.withModifier(Modifier.widthIn(min = 100.dp)) {
            SettingsNameContent(this)
        }
        row.Spacer(modifier = Modifier.width(8.dp))
        // weight exists only inside RowScope, so the modifier is built through row.run. A weight
        // of 1 gives the dropdown all the width left over after the name and the gap.
        row.withModifier(row.run { Modifier.weight(1F) }) {
            ProviderDropdownContent(providers, pluginScope)(this)
        }
    }
}
