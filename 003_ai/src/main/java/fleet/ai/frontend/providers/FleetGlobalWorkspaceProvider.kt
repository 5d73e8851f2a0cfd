/*
 * Exposes Fleet's shared workspace roots to the code insight model as file addresses: a path
 * resolves to its enclosing root entity's directory, and all root entities are streamed as a flow.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.insight.model.WorkspaceProvider
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.findWorkspaceRootEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

object FleetGlobalWorkspaceProvider : WorkspaceProvider<FileAddress> {
  override suspend fun findWorkspaceRoot(path: FileAddress): FileAddress? {
    // Returns null when findWorkspaceRootEntity finds no entity for the path.
    return findWorkspaceRootEntity(path)?.dirAddress
  }

  override suspend fun workspaceRoots(): Flow<FileAddress> {
    return SharedWorkspaceRootEntity.all().map {
      it.dirAddress
    }.asFlow()
  }
}
