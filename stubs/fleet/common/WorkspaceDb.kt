// Stand-in for the host's workspace: the storage that durable entities of the workspace are kept in.
package fleet.common

import fleet.kernel.StorageKey

val workspaceDbStorageKey: StorageKey = StorageKey("workspace")
