// Stand-in for the host platform's file writes on a host's file system, and its path separator and errors.
package fleet.api

import java.io.IOException

/** Creates the file at [path] with [content]. */
suspend fun FsApi.createFile(path: ProtocolPath, content: ByteArray): RpcResult<Unit, IOError> = writeFile(path, content)

/** What separates the entries of a classpath on [os]. */
fun getPathSeparator(os: Os): String = os.pathSeparator

/** The error as an exception to throw or log. */
fun exception(error: IOError): Throwable = IOException(error.message())
