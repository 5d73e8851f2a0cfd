/*
 * Client side of TeamCityTestResolverApi. Each suspend method captures the caller's continuation
 * and hands it to invocationHandler. The handler either returns the result at once or returns the
 * suspension marker and resumes the continuation later. The unchecked cast widens the
 * continuation's type so that one handler serves both methods.
 */
package fleet.plugins.teamcity.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Each method hands its own name and its arguments, in parameter order, to invocationHandler with the
 * caller's continuation.
 */
@Suppress("UNCHECKED_CAST")
class TeamCityTestResolverApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : TeamCityTestResolverApi {
  override suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("findTestLocation", arrayOf(projectRoot, attributes), continuation as Continuation<Any?>)
    }

  override suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>>? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("findTestRunTasks", arrayOf(projectRoot, parentRunTask, testsWithAttributes), continuation as Continuation<Any?>)
    }
}
