// Stand-in for the host's test runner API: the domain of the keys of a test node's metadata.
package fleet.common.run.api.test

interface TestNodeMetadataDomain
