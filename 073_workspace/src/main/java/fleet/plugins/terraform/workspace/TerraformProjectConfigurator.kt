package fleet.plugins.terraform.workspace

import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.rootDirectories
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.api.ProjectConfigurator
import fleet.plugins.smartMode.workspace.api.projectConfigurator
import kotlinx.coroutines.awaitCancellation

private val TERRAFORM_CONFIGURATOR_ID = ConfiguratorId("Terraform")

/**
 * Registers a new TerraformProjectConfigurator under the shared Terraform id on every call.
 */
fun ContributionScope.registerTerraformConfigurator() {
  projectConfigurator(
    TERRAFORM_CONFIGURATOR_ID, "terraform",
    TerraformProjectConfigurator()
  )
}

/**
 * Treats each directory holding Terraform files (*.tf) as a Terraform project root; the terraform
 * backend serves it, so there is nothing to do while it lives.
 */
internal class TerraformProjectConfigurator : ProjectConfigurator {
  override fun getProjectFilePatterns(): List<Pattern> = listOf(Pattern("*.tf"))

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> =
    rootDirectories(matches.mapNotNull(FileAddress::parent).toSet())

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
    awaitCancellation()
  }
}
