/*
 * Changes how the client reacts when the server refuses to open a channel. The refused channel is
 * first removed from the shared channel table. An administratively-prohibited reason then becomes
 * an exception with port-forwarding advice, and any other reason is handed to the channel's own
 * handler.
 */
package fleet.ssh.frontend.mina

import org.apache.sshd.client.channel.AbstractClientChannel
import org.apache.sshd.client.session.AbstractClientSession
import org.apache.sshd.client.session.ClientConnectionService
import org.apache.sshd.common.SshConstants
import org.apache.sshd.common.channel.exception.SshChannelOpenException
import org.apache.sshd.common.util.buffer.Buffer
import org.apache.sshd.common.util.buffer.ByteArrayBuffer

class FleetClientConnectionService(session: AbstractClientSession) : ClientConnectionService(session) {
  override fun channelOpenFailure(buffer: Buffer) {
    // A null channel ends handling here, with nothing removed.
    val channel = getChannel(SshConstants.SSH_MSG_CHANNEL_OPEN_FAILURE, buffer) as AbstractClientChannel? ?: return
    val id = channel.channelId
    // The channels table is shared, so removal holds its lock.
    synchronized(channels) {
      channels.remove(id)
    }
    // Peek the failure reason without consuming the original buffer
    val available = buffer.available()
    val rpos = buffer.rpos()
    val arr = ByteArray(available)
    buffer.getRawBytes(arr)
    buffer.rpos(rpos)
    val copy = ByteArrayBuffer(arr)
    val reason = copy.getInt()

    if (reason == SshConstants.SSH_OPEN_ADMINISTRATIVELY_PROHIBITED) {
      throw SshChannelOpenException(
        id, reason,
        "Failed to forward remote port.\n" +
        "Please ensure correct configuration of 'AllowTcpForwarding' on the SSH server."
      )
    }
    else {
      channel.handleOpenFailure(buffer)
    }
  }
}
