// Stand-in for the AI cloud client library: the URL of the cloud's platform configuration, which names the service URL of a region.
package ai.grazie.api.gateway.client

data class PlatformConfigurationUrl(val url: String) {
  object Production {
    val GLOBAL: PlatformConfigurationUrl = PlatformConfigurationUrl("https://platform.global.example/config/ai-platform.json")
    val CHINA: PlatformConfigurationUrl = PlatformConfigurationUrl("https://platform.china.example/config/ai-platform.json")
  }
}
