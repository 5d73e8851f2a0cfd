/*
 * Implements AndroidProjectModelApi by sending every call to one handler function. Each method
 * passes its own name as a string, its arguments boxed in an array in parameter order, and the
 * caller's continuation. The handler either returns the result at once or returns the
 * coroutine-suspended marker and resumes the continuation later. The methods themselves never wait
 * on anything.
 */
package fleet.mercury.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The handler must return either the suspension marker or a value of the calling method's declared
 * result type. The cast is unchecked, so a wrong type only fails later, where the caller uses the
 * value. The name strings must match exactly what the handler dispatches on.
 */
class AndroidProjectModelApiClientStub(val invocationHandler: (String, Array<kotlin.Any?>, Continuation<kotlin.Any?>) -> Any?) : AndroidProjectModelApi {
  /**
   * A null projectRoot goes into the array as a null entry, so the handler must accept nulls.
   */
  override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("findTestLocation", arrayOf<kotlin.Any?>(projectRoot, attributes), continuation as Continuation<kotlin.Any?>)
  }
  override suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("findTestRunTasks", arrayOf<kotlin.Any?>(projectRoot, parentRunTask, testsWithAttributes), continuation as Continuation<kotlin.Any?>)
  }
  override suspend fun androidAppModuleNames(projectRootId: ProjectRootId): List<String>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("androidAppModuleNames", arrayOf<kotlin.Any?>(projectRootId), continuation as Continuation<kotlin.Any?>)
  }
  override suspend fun androidInstrumentedTestModuleNames(projectRootId: ProjectRootId): List<String>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("androidInstrumentedTestModuleNames", arrayOf<kotlin.Any?>(projectRootId), continuation as Continuation<kotlin.Any?>)
  }
  override suspend fun androidTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("androidTests", arrayOf<kotlin.Any?>(projectRootId, moduleName, suiteName), continuation as Continuation<kotlin.Any?>)
  }
  /**
   * The three validity checks yield a channel of Boolean rather than a single answer, and the
   * handler supplies that channel or null.
   */
  override suspend fun isValidAndroidAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("isValidAndroidAppModuleName", arrayOf<kotlin.Any?>(projectRootId, moduleName), continuation as Continuation<kotlin.Any?>)
  }
  override suspend fun isValidAndroidInstrumentedTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("isValidAndroidInstrumentedTestModuleName", arrayOf<kotlin.Any?>(projectRootId, moduleName), continuation as Continuation<kotlin.Any?>)
  }
  /**
   * A null methodName still takes the fourth array slot, so argument positions stay fixed.
   */
  override suspend fun isValidAndroidTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean>? = suspendCoroutineUninterceptedOrReturn { continuation ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("isValidAndroidTest", arrayOf<kotlin.Any?>(projectRootId, moduleName, suiteName, methodName), continuation as Continuation<kotlin.Any?>)
  }
}
