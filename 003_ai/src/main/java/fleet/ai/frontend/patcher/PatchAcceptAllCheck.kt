/*
 * True when no patch in the set is still Initial; an empty set passes.
 */
package fleet.ai.frontend.patcher

internal class PatchAcceptAllCheck(private val patches: Set<AiPatchEntity>) : () -> Boolean {
    override fun invoke(): Boolean = patches.all { it.state != AiPatchFileState.Initial }
}
