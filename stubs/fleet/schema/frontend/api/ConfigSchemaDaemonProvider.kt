// Stand-in for the host's config schema frontend: what checks a config value and reports highlights, as they change.
package fleet.schema.frontend.api

import fleet.schema.common.api.ConfigZipper
import kotlinx.coroutines.flow.Flow

interface ConfigSchemaDaemonProvider {
  fun subscribe(zip: ConfigZipper): Flow<List<ConfigSchemaDaemon>>
}
