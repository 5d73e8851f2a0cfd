package fleet.plugins.terraform.workspace

import fleet.common.fs.ConfiguratorId
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.workspace.api.projectConfigurator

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
