// Stand-in for the host's test-message support (fleet.plugins.teamcity.common): the key of a test node's service-message attributes.
package fleet.plugins.teamcity.common

import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.util.openmap.SerializableKey

val teamCityAttributesKey = SerializableKey<TeamCityAttributes, TestNodeMetadataDomain>("teamCityAttributes", TeamCityAttributes.serializer())
