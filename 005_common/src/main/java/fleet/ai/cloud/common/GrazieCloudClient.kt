package fleet.ai.cloud.common

internal object GrazieCloudClient
