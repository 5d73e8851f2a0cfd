/*
 * Memberless sealed marker that types the problem-data keys and maps.
 */
package fleet.plugins.smartMode.common.api

sealed interface SmartModeProblemDomain
