package fleet.ssh.frontend

import java.util.concurrent.CancellationException

/** The user dismissed a dialog that the connection waited for. */
class CancelledByUserException : CancellationException("Cancelled by user")
