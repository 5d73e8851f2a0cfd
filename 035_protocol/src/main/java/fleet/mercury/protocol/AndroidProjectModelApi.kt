/*
 * An RPC interface, marked @Rpc as a RemoteApi, for facts about an Android project. It finds test
 * locations and run tasks from TeamCity attributes, and lists app modules, instrumented-test
 * modules and a module's tests.
 */
package fleet.mercury.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel

@Rpc
interface AndroidProjectModelApi : RemoteApi<Unit> {
  /**
   * Every method here may return null; the isValid methods answer with a channel of Booleans
   * instead of a single value.
   */
  suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location?
  suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>>?
  suspend fun androidAppModuleNames(projectRootId: ProjectRootId): List<String>?
  suspend fun androidInstrumentedTestModuleNames(projectRootId: ProjectRootId): List<String>?
  suspend fun androidTests(projectRootId: ProjectRootId, moduleName: String, suiteName: String?): List<String>?
  suspend fun isValidAndroidAppModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>?
  suspend fun isValidAndroidInstrumentedTestModuleName(projectRootId: ProjectRootId, moduleName: String): ReceiveChannel<Boolean>?
  suspend fun isValidAndroidTest(projectRootId: ProjectRootId, moduleName: String, suiteName: String, methodName: String?): ReceiveChannel<Boolean>?
}
