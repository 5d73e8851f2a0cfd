// Stand-in for the host's test runner API: a value that a test event attaches to its node, under its key.
package fleet.common.run.api.test

import fleet.util.openmap.SerializableKey

interface TestNodeMetadata<T : TestNodeMetadata<T>> {
  val key: SerializableKey<T, TestNodeMetadataDomain>
}
