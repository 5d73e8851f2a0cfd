// Stand-in for the AI code library's terminal model: what tells the machine a shell runs on.
package ai.grazie.code.exec.model

interface DeviceMetadataProvider {
  fun architecture(): DeviceArchitecture
  fun os(): DeviceOS
}
