// Stand-in for the host's config schema frontend: one completion offered in a config file.
package fleet.schema.frontend.api

data class ConfigSchemaCompletionItem(val text: String, val presentableText: String = text)
