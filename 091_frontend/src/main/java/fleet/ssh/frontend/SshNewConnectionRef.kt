package fleet.ssh.frontend

import elnovia.ElnoviaContext

/**
 * Reference to the SshNewConnection view, so this value lays it out when invoked.
 */
internal val sshNewConnectionRef = ElnoviaContext::SshNewConnection
