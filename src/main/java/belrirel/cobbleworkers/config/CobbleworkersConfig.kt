package belrirel.cobbleworkers.config

/**
 * Settings read from `config/cobbleworkers.json`; a field absent from the file keeps its default.
 */
data class CobbleworkersConfig(
    val areaScanRadius: Int = 8,
    val areaScanHeight: Int = 4,
    val areaScanCooldownTicks: Int = 200,
    val scannedBlocksPerTick: Int = 256,
    val navigationTimeoutTicks: Int = 200
)
