// Stand-in for the host's config schema frontend (fleet.schema.frontend.api.internal): contributing a documentation provider (kind "schemaDocumentationProvider").
package fleet.schema.frontend.api.internal

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.schemaDocumentationProvider(provider: SchemaDocumentationProvider) =
  contribute("schemaDocumentationProvider", provider::class.simpleName ?: "provider", provider)
