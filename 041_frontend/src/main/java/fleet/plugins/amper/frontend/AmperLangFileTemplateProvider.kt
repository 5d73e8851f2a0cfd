package fleet.plugins.amper.frontend

import fleet.frontend.template.FileTemplateProvider

/**
 * The template of a new Amper module file.
 */
internal object AmperLangFileTemplateProvider : FileTemplateProvider {
  override fun templates(): Map<String, String> = mapOf("Amper Module" to "product: jvm/app\n")
}
