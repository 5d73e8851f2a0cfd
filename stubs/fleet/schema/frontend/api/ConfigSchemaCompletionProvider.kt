// Stand-in for the host's config schema frontend: what offers completion and a default value in a config file.
package fleet.schema.frontend.api

import fleet.schema.common.api.ConfigZipper
import kotlinx.coroutines.flow.Flow

interface ConfigSchemaCompletionProvider {
  fun provideCompletion(location: ConfigSchemaLocation): Flow<ConfigSchemaCompletionItem>

  /** The value a new key gets; none unless the provider says. */
  fun provideDefaultValue(zip: ConfigZipper): ConfigZipper? = null
}
