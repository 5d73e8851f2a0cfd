/*
 * Holds currentWorkspace as a function reference yielding a nullable workspace.
 */
package fleet.ai.frontend.api.agent.ideformer

import fleet.common.WorkspaceEntity
import fleet.common.currentWorkspace

private val currentWorkspaceProvider: () -> WorkspaceEntity? = ::currentWorkspace
