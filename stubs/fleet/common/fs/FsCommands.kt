// Stand-in for the host's file model: an undoable command that changes files of the workspace's hosts.
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi
import fleet.common.topology.Filesystem

/** What a file command reaches: the file model of the host of an address (null where the host is gone). */
class FsCommandScope {
  fun fsModel(address: FileAddress): FsModel? = Filesystem.lookup(address.hostId)?.let { FsModel(it) }
}

/** Runs [body] as one undoable step of [user], named [name]. */
suspend fun UndoApi.command(user: Any?, name: String, body: suspend FsCommandScope.() -> Unit) =
  run(user, name) { FsCommandScope().body() }
