package fleet.ai.frontend.patcher

/**
 * Maps a patch to its eid string for joining into text.
 */
private object RejectAllEidFirst : (AiPatchEntity) -> CharSequence {
    override fun invoke(it: AiPatchEntity): CharSequence {
        return it.eid.toString()
    }
}
