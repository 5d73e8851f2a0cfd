package fleet.ssh.frontend

/** A remote command gave output the code cannot use; [outputLog] is what the command printed, if it was logged. */
class UnexpectedProcessResultException(message: String, val outputLog: String?) : Exception(message)
