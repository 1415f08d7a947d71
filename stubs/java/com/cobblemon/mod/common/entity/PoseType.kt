// Stand-in for Cobblemon's pose types (Cobblemon is not served by any registry here).
package com.cobblemon.mod.common.entity

enum class PoseType { STAND, WALK, SLEEP }
