/*
 * Pairs a patch session with whether it is currently active.
 */
package fleet.ai.frontend.patcher

private object ActivePatchSessionPairer : (AiPatchSessionEntity) -> Pair<AiPatchSessionEntity, Boolean> {
  override fun invoke(patch: AiPatchSessionEntity) = patch to patch.isActive
}
