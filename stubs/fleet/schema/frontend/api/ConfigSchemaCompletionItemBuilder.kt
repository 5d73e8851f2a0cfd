// Stand-in for the host's config schema frontend: how a completion item is shown; the stand-in's list shows the text alone.
package fleet.schema.frontend.api

import fleet.api.codeinsight.ProtocolIcon

class ConfigSchemaCompletionItemBuilder {
  var presentableText: String? = null
  var typeText: String? = null
  var icon: ProtocolIcon? = null

  /** The value is a prefix that completion goes on from. */
  var unfinished: Boolean = false
}
