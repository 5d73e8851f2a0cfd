// Stand-in for the host's multiplatform marker: names the common declaration a platform function implements.
package fleet.util.multiplatform

annotation class Actual(val linkedTo: String)
