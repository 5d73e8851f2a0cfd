/*
 * Marker annotation with SOURCE retention, so reflection cannot see it at runtime.
 */
package fleet.ai.cloud.common

@Retention(AnnotationRetention.SOURCE)
annotation class InternalCloudApi
