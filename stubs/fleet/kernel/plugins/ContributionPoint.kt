// Stand-in for the host's plug-in kernel: marks a function through which plug-ins contribute.
package fleet.kernel.plugins

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ContributionPoint
