// Stand-in for the host's file templates (fleet.frontend.template.FileTemplateProvider): the templates, by name, with the text a new file starts with.
package fleet.frontend.template

interface FileTemplateProvider {
  fun templates(): Map<String, String>
}
