// Stand-in for the host's config schema frontend: one completion offered in a config file.
package fleet.schema.frontend.api

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.asString

data class ConfigSchemaCompletionItem(val text: String, val presentableText: String = text) {
  companion object {
    /** The item that inserts the value [f] answers, shown as the builder says; a value that is no string is inserted as it prints. */
    fun build(f: ConfigSchemaCompletionItemBuilder.() -> ConfigZipper): ConfigSchemaCompletionItem {
      val builder = ConfigSchemaCompletionItemBuilder()
      val value = builder.f()
      val text = value.asString() ?: value.toString()
      return ConfigSchemaCompletionItem(text, builder.presentableText ?: text)
    }
  }
}
