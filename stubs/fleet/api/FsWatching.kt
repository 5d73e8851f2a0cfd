// Stand-in for the host platform's file watching: the watcher of a host's file system.
package fleet.api

val FsApi.watch: FsWatch get() = FsWatch(this)
