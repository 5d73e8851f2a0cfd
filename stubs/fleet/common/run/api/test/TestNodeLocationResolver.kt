// Stand-in for the host's test runner API: finds where in the sources a test node is.
package fleet.common.run.api.test

import fleet.api.Location
import fleet.api.ProjectRoot

interface TestNodeLocationResolver {
  suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location
}
