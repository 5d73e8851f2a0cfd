/*
 * Turns each JvmProjectModelApi call into a call of invocationHandler with the method name, its
 * arguments in declaration order and the caller's continuation, which the handler resumes when the
 * result comes.
 */
package fleet.java.protocol

import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class JvmProjectModelApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : JvmProjectModelApi {
  override suspend fun getAvailableProjects(): List<JvmProject> =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("getAvailableProjects", arrayOf(), continuation as Continuation<Any?>)
    }

  /**
   * The argument order here must match the parameter descriptors and the args indices that
   * JvmProjectModelApiRemoteApiDescriptorImpl reads.
   */
  override suspend fun getSourceSetCompileClasspath(projectRootId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): List<ClasspathEntry> =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("getSourceSetCompileClasspath", arrayOf(projectRootId, sourceSetId, includeTests), continuation as Continuation<Any?>)
    }
}
