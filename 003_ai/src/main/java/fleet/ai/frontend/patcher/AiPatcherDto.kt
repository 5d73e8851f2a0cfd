/*
 * A file counts as deleted when its creation is rejected or its deletion accepted.
 */
package fleet.ai.frontend.patcher

internal val AiPatchEntity.isFileDeleted: Boolean
  get() {
    return  (fileType == AiPatchFileType.Created && state == AiPatchFileState.Rejected) || 
    (fileType == AiPatchFileType.Deleted && state == AiPatchFileState.Accepted) 
  }
