/*
 * Supplies the Spring Boot launcher, run preprocessor, debug preprocessor and output processor
 * entity types as a single list for entity type lookup.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SpringBootLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SpringBootLauncher,
                                    SpringBootRunPreprocessor,
                                    SpringBootLauncherDebugPreprocessor,
                                    SpringBootOutputProcessor)
}
