/*
 * Tests the workspace code plugin against a test language plugin that registers a fixed navigation
 * service and an uppercasing formatter. Each test loads both plugins into a fresh PluginHost and
 * finds the workspace APIs through all(...). Each test stops the host in finally.
 */
package fleet.workspace.code.navigation

import andel.operation.Operation
import andel.text.Text
import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.common.code.formatter.Formatter
import fleet.common.code.navigation.WorkspaceNavigationApi
import fleet.common.document.DocumentEntity
import fleet.common.topology.all
import fleet.common.topology.register
import fleet.common.user.UserEntity
import fleet.api.workspace.document.VersionedOperation
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.common.places.PlacesFindScope
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.protocol.code.navigation.Usage
import fleet.protocol.code.navigation.UsageChunk
import fleet.rpc.core.RpcFlow
import fleet.util.BitSet
import kotlinx.coroutines.withTimeout
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.ref
import fleet.protocol.code.formatter.FormattingResult
import fleet.protocol.code.formatter.WsFormatterApi
import fleet.protocol.code.navigation.FindUsagesResult
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.workspace.code.formatter.registerWorkspaceFormatter
import fleet.workspace.topology.workspaceServices
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class WorkspaceCodePluginTest {
  private val file = localFileAddress(File("/tmp/a.kt"))

  /** A language service that knows two definitions of whatever it is asked about. */
  private object TwoDefinitions : NavigationApi {
    // Two definitions in two other files, at positions 3 and 7; the first test compares locations
    // as sets, so their order does not matter.
    val found = listOf(SymbolDefinition(SourcePosition(localFileAddress(File("/tmp/b.kt")), 3)), SymbolDefinition(SourcePosition(localFileAddress(File("/tmp/c.kt")), 7)))
    override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> = flowOf(*found.toTypedArray())
    override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> = error("not asked")
    /** In the whole project, one usage that filters 1 and 4 match (4 unnamed); in the project's files none. */
    override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult {
      // The mask 0b10010 sets bits 1 and 4, while the answer names only 1 as read and 2 as write,
      // so a place built from this usage should carry only the read filter.
      val usage = Usage(found[0].location, 1, null, "x", 0, null, BitSet(8, longArrayOf(0b10010)))
      // The answer depends on the scope, so the second test can recognise the repeated search by
      // its empty result.
      val usages = if (scope == NavigationApi.Scope.AllProject) listOf(usage) else emptyList()
      return FindUsagesResult(listOf(UsagesTargetPresentation("x")), mapOf(1 to "read", 2 to "write"), RpcFlow(flowOf(UsageChunk(usages))))
    }
    override suspend fun findReference(origin: SourcePosition): NavigationReference? = error("not asked")
  }

  private object Upper : Formatter {
    /**
     * The uppercased text is put in the Success result's warning field next to an empty operation;
     * the first test reads it back from there.
     */
    override suspend fun formatDocument(document: DocumentEntity): FormattingResult =
      FormattingResult.Success(VersionedOperation(0, Operation.empty()), document.text.asString().uppercase())
    override suspend fun mayFormatDocument(document: DocumentEntity): Boolean = true
    override fun requiresSmartMode(document: DocumentEntity): Boolean = false
  }

  private class LanguagePlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> = LanguagePlugin
    override fun ContributionScope.load(pluginScope: PluginScope) {
      workspaceServices("test language") { register(NavigationApi, TwoDefinitions) }
      // Registered under the id "upper", which the first test passes to formatFile.
      registerWorkspaceFormatter("upper", Upper)
    }
  }

  @Test
  fun `formatFile runs the registered formatter, an unknown id cannot be invoked, findDefinition lists the service's places`() = runBlocking {
    val host = PluginHost()
    host.load(WorkspaceCodePlugin())
    host.load(LanguagePlugin())
    try {
      // A document holding "abc", which the test then addresses by its uid in a
      // FileDescriptor.Document.
      val document = change { new(DocumentEntity) { it[DocumentEntity.textAttr] = Text.fromString("abc") } }
      val descriptor = FileDescriptor.Document(document.deprecatedUid())
      // Exactly one WsFormatterApi service is expected: the one that WorkspaceCodePlugin
      // registered.
      val formatter = all(WsFormatterApi).single().api
      assertEquals("ABC", (formatter.formatFile("upper", descriptor) as FormattingResult.Success).warning)
      // No formatter is registered as "nope", so the call yields CouldNotBeInvoked instead of
      // throwing.
      assertIs<FormattingResult.CouldNotBeInvoked>(formatter.formatFile("nope", descriptor))

      val user = change { new(UserEntity) }
      val places = all(WorkspaceNavigationApi).single().api.findDefinition(SourcePosition(file, 0), user.ref()).deref()
      assertEquals("definition", places.subject)
      assertEquals(TwoDefinitions.found.map { it.location }.toSet(), places.places.map { it.location }.toSet())
    }
    finally {
      // Stopping in finally keeps a failed assertion from leaving the plugins loaded for later
      // tests.
      host.stop()
    }
  }

  @Test
  fun `findUsages names each matched filter that has a name, and a new scope searches again`() = runBlocking {
    val host = PluginHost()
    host.load(WorkspaceCodePlugin())
    host.load(LanguagePlugin())
    try {
      val api = all(WorkspaceNavigationApi).single().api
      val usages = api.findUsages(SourcePosition(file, 0), change { new(UserEntity) }.ref())
      val place = usages.deref().places.single()
      // Only read, index 1, appears, because bit 4 has no name and write's bit 2 is not set.
      assertEquals(listOf(UsagesFilterPresentation("read", 1)), place.filterPresentations.map { (it as FilterPresentationEntity).presentation })
      api.updateSearchScope(PlacesFindScope.ProjectFiles, usages)
      // The new search runs asynchronously, so the test polls for up to ten seconds until the
      // scope has switched and the empty answer has replaced the old place.
      withTimeout(10_000) { waitFor { usages.deref().scope == PlacesFindScope.ProjectFiles && usages.deref().places.isEmpty() } }
    }
    finally {
      host.stop()
    }
  }
}
