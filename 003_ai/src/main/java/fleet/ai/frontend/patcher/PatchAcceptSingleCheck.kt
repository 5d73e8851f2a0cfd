/*
 * Returns Unit when the patch state allows accepting, otherwise null.
 */
package fleet.ai.frontend.patcher

internal class PatchAcceptSingleCheck(private val patch: AiPatchEntity) : () -> Unit? {
    override fun invoke(): Unit? = if (patch.state.canAccept) Unit else null
}
