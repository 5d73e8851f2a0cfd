// Stand-in for the host frontend's domain of shared initial view values (a type for open-map keys only).
package fleet.frontend.ui.db

interface SharedInitialValuesDomain
