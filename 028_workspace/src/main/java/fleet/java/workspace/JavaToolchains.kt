package fleet.java.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.java.common.javaHomeFlow
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import kotlinx.coroutines.flow.first

/** Logs the Java home each project root found at start runs with. */
fun ContributionScope.javaToolchain() {
  worker("java toolchain") {
    for (projectRoot in SharedProjectRootEntity.all()) {
      val javaHome = javaHomeFlow(projectRoot.fileAddress).first()
      JavaToolchain.logger.info { "Java home of ${projectRoot.fileAddress.path.joinToString()}: ${javaHome?.path?.joinToString() ?: "none"}" }
    }
  }
}
