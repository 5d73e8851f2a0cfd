// Stand-in for the host's document service of the workspace: opens the files of the workspace's hosts as documents.
package fleet.common

class WorkspaceDocumentService

private val workspaceDocumentService = WorkspaceDocumentService()

/** The service, once the workspace has one; the stand-in's is there from the start. */
suspend fun waitForWorkspaceDocumentService(): WorkspaceDocumentService = workspaceDocumentService
