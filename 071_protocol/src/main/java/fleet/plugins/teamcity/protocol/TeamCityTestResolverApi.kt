package fleet.plugins.teamcity.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * Resolves tests reported in TeamCity service messages: where a test is, and the run tasks that run
 * given tests again.
 */
@Rpc
interface TeamCityTestResolverApi : RemoteApi<Unit> {
  suspend fun findTestLocation(projectRoot: ProjectRootId?, attributes: TeamCityAttributes): Location?

  suspend fun findTestRunTasks(projectRoot: ProjectRootId?, parentRunTask: RunTask, testsWithAttributes: Map<UID, TeamCityAttributes>): Map<RunTask, Set<UID>>?

  companion object : ApiKey<TeamCityTestResolverApi> by ApiKey.build(TeamCityTestResolverApiRemoteApiDescriptorImpl, Unit.serializer())
}
