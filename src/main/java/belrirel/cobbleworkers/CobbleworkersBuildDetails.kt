/*
 * Holds the compile-time mod id and version strings that Cobbleworkers re-exports as its own
 * constants.
 */
package belrirel.cobbleworkers

object CobbleworkersBuildDetails {
    const val MOD_ID: String = "cobbleworkers"
    const val VERSION: String = "2.0.6+1.8.2"
}
