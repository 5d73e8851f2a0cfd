// Stand-in for the host's utilities: an exception that was logged, with the message and component that logged it.
package fleet.util

data class ExceptionEvent(val throwable: ThrowableHolder, val logMsg: String?, val componentId: String?)
