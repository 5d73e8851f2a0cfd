package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/**
 * Navigation from a position in the code: to its definitions, its type's definitions, its usages,
 * or the reference it stands on.
 */
@Rpc
interface NavigationApi : CodeInsightApi {
  suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition>
  suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition>
  suspend fun findUsages(origin: SourcePosition, scope: Scope): FindUsagesResult
  suspend fun findReference(origin: SourcePosition): NavigationReference?

  /**
   * Where usages are searched.
   */
  @Serializable
  enum class Scope {
    Everything,
    AllProject,
    ProjectFiles,
  }

  companion object : ApiKey<NavigationApi> by ApiKey.build(NavigationApiRemoteApiDescriptorImpl, Unit.serializer())
}
