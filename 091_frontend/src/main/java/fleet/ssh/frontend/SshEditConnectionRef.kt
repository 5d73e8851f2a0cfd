package fleet.ssh.frontend

import elnovia.ElnoviaContext

/**
 * Reference to the SshEditConnection view, so this value lays it out when invoked.
 */
internal val sshEditConnectionRef = ElnoviaContext::SshEditConnection
