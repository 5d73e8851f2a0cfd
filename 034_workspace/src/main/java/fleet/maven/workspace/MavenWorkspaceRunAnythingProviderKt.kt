/*
 * Registers the Maven run-anything provider as a new entity with id "maven" inside a contribution
 * scope. It also defines the shared constants the provider uses: the executable alias and the
 * lifecycle phase list that drives local completion.
 */
package fleet.maven.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity

fun ContributionScope.createMavenWorkspaceRunAnythingProvider() {
  new(WorkspaceRunAnythingProviderEntity) {
    it[WorkspaceRunAnythingProviderEntity.idAttr] = RunAnythingProviderId("maven")
    it[WorkspaceRunAnythingProviderEntity.providerAttr] = MavenWorkspaceRunAnythingProvider()
  }
}


internal const val MVN_EXECUTABLE = "mvn"

private val BASIC_PHASES = listOf("clean", "validate", "compile", "test", "package", "verify", "install", "deploy", "site")
/**
 * The basic phases come first and the finer-grained lifecycle phases follow; getCommands sorts its
 * results, so this order does not reach completions.
 */
internal val PHASES = BASIC_PHASES + listOf("generate-sources", "process-sources", "generate-resources", "process-resources", "process-classes",
                                            "generate-test-sources", "process-test-sources", "generate-test-resources", "process-test-resources",
                                            "test-compile", "process-test-classes", "prepare-package", "pre-integration-test", "integration-test", "post-integration-test")
