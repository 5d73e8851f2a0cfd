/*
 * Maps a patch entity to the string form of its eid.
 */
package fleet.ai.frontend.patcher

internal object RejectAllEidSecond : (AiPatchEntity) -> CharSequence {
    override fun invoke(it: AiPatchEntity): CharSequence {
        return it.eid.toString()
    }
}
