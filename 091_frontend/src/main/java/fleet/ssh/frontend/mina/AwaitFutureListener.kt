/*
 * Bridges an Apache SSHD future into a suspended coroutine. When the future completes, the
 * listener resumes, cancels or fails the given continuation according to the future's final state.
 */
package fleet.ssh.frontend.mina

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import org.apache.sshd.common.RuntimeSshException
import org.apache.sshd.common.future.Cancellable
import org.apache.sshd.common.future.HasException
import org.apache.sshd.common.future.SshFuture
import org.apache.sshd.common.future.SshFutureListener
import org.apache.sshd.common.future.WaitableFuture

public class AwaitFutureListener<T>(
  private val continuation: CancellableContinuation<Unit>
) : SshFutureListener<T> where T : SshFuture<T>, T : Cancellable
{
  override fun operationComplete(it: T?)
  {
    // A continuation that was already resumed or cancelled is left alone, so a late or repeated
    // callback does nothing.
    if (continuation.isActive) {
      when {
        it!!.isCanceled -> {
          continuation.cancel()
        }
        it.exception != null -> {
          val exception = it.exception
          // A cancellation wrapped in RuntimeSshException is unwrapped, so the coroutine is
          // cancelled rather than failed.
          if (exception is RuntimeSshException && exception.cause is CancellationException) {
            continuation.cancel(exception.cause)
          } else {
            continuation.resumeWithException(exception)
          }
        }
        it.isDone -> {
          continuation.resume(Unit)
        }
        else -> FleetSshConnection.logger.warn { "${it::class.simpleName} listener was called, but the future is not done." }
      }
    }
  }
}
