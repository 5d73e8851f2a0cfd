/*
 * Turns a connection failure into the title shown to the user, a log line and a report status.
 * parse walks the exception's chain of causes and takes the first case that matches in a fixed
 * order, so a cancellation anywhere in the chain wins over a network error.
 */
package fleet.ssh.frontend

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.apache.sshd.common.SshException

/** A failed connection, told to the user ([title]), the log ([logMessage]) and the reports ([reportStatus]). */
data class SshErrorInfo(val title: String, val logMessage: String, val reportStatus: SshReports.SshStatus)

/** Tells what [ex], raised while connecting to [hostParams], means. */
fun parse(ex: Throwable, hostParams: SshHostParams): SshErrorInfo {
  /**
   * The chain stops at a null cause or at an exception that is its own cause.
   */
  val causes = generateSequence(ex) { it.cause.takeIf { cause -> cause !== it } }.toList()
  /**
   * For hostname devbox and port 2222 this gives devbox:2222; without a port it is just devbox.
   */
  val destination = hostParams.hostname + (hostParams.port?.let { ":$it" } ?: "")
  val (title, status) = when {
    causes.any { it is CancelledByUserException } -> "Cancelled by user" to SshReports.SshStatus.CANCELLED
    causes.any { it is ConnectException || it is NoRouteToHostException } -> "Connection refused by $destination" to SshReports.SshStatus.CONNECTION_REFUSED
    causes.any { it is UnknownHostException } -> "Unknown host $destination" to SshReports.SshStatus.UNKNOWN_HOST
    // A timeout is matched either by the exception type or by any message in the chain that
    // contains "timeout", ignoring case.
    causes.any { it is SocketTimeoutException || it.message?.contains("timeout", true) == true } -> "Connection to $destination timed out" to SshReports.SshStatus.TIMEOUT
    causes.any { it is SshException && it.message?.contains("authentication", true) == true } -> "Authentication to $destination failed" to SshReports.SshStatus.AUTH_FAILED
    else -> (ex.message ?: "SSH connection to $destination failed") to SshReports.SshStatus.UNKNOWN_ERROR
  }
  /**
   * The log line always names the destination and the exception's class and message, even when the
   * title is the generic one.
   */
  return SshErrorInfo(title, "$destination: ${ex::class.simpleName}: ${ex.message}", status)
}
