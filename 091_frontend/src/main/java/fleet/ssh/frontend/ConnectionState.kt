package fleet.ssh.frontend

/** Where the SSH connection to a host stands. */
enum class ConnectionState { Disconnected, Connecting, Connected, Failed }
