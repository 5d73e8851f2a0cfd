// Stand-in for the host's config schema frontend: contributing daemons and completion for the values of a schema kind's parameter (kinds "schemaDaemon", "schemaCompletion").
package fleet.schema.frontend.api

import fleet.kernel.plugins.ContributionScope
import kotlin.reflect.KClass

fun <K : Any> ContributionScope.parametrizedSchemaDaemon(kind: KClass<K>, provider: (K) -> ConfigSchemaDaemonProvider) =
  contribute("schemaDaemon", kind.simpleName ?: "kind", provider)

fun <K : Any> ContributionScope.parametrizedSchemaCompletion(kind: KClass<K>, provider: (K) -> ConfigSchemaCompletionProvider) =
  contribute("schemaCompletion", kind.simpleName ?: "kind", provider)
