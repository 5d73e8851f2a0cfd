package fleet.plugins.amper.frontend

import fleet.api.workspace.document.LanguageId
import fleet.frontend.template.FileTemplateProvider
import fleet.frontend.template.fileTemplates
import fleet.kernel.plugins.ContributionScope

private val YamlLang = LanguageId("YAML")

/**
 * Amper's YAML files: a new `module.yaml` or `project.yaml` starts from these templates.
 */
internal fun ContributionScope.registerYamlExtensions() {
  fileTemplates(YamlLang, object : FileTemplateProvider {
    override fun templates(): Map<String, String> =
      mapOf("Amper module.yaml" to "product: jvm/app\n", "Amper project.yaml" to "modules:\n  - ./app\n")
  })
}
