// Stand-in for the host's AI features: whether a workspace can be opened in Docker for smart mode (no Docker here).
package fleet.common.ai

fun aiSmartModeInDockerAvailable(): Boolean = false
