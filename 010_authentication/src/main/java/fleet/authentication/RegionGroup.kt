/*
 * Defines a two-value region grouping with constants GLOBAL and CHINA.
 */
package fleet.authentication

internal enum class RegionGroup {
  GLOBAL,
  CHINA
}
