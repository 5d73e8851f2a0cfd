/*
 * Returns Unit when the patch state allows rejecting, otherwise null.
 */
package fleet.ai.frontend.patcher

internal class PatchRejectFragmentCheck(private val patch: AiPatchEntity) : () -> Unit? {
    override fun invoke(): Unit? = if (patch.state.canReject) Unit else null
}
