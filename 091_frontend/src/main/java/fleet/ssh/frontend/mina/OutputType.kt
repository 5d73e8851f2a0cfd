package fleet.ssh.frontend.mina

/** Which stream of a remote command a piece of output came from. */
enum class OutputType { Stdout, Stderr }
