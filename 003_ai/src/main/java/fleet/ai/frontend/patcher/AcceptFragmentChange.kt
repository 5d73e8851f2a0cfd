/*
 * Database change that passes a fragment acceptance into a shared change scope, handing the patch,
 * entity, applied range and replacement text unchanged to AcceptFragmentShared.
 */
package fleet.ai.frontend.patcher

import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.kernel.shared

internal class AcceptFragmentChange(
    private val patch: AiPatchEntity,
    private val entity: AiPatchEntity,
    private val appliedTextRange: TextRange,
    private val appliedText: String,
) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) {
        change.shared(AcceptFragmentShared(patch, entity, appliedTextRange, appliedText))
    }
}
