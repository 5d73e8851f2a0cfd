package fleet.ssh.frontend.mina

/** A piece of a remote command's output, kept for its log. */
data class ProcessOutputEntry(val text: String, val type: OutputType)
