package fleet.ssh.frontend

/** What to do with a workspace of another version, or an expired one, that already runs on the host. */
enum class OtherWorkspaceAction { UPDATE, KEEP, CANCEL }
