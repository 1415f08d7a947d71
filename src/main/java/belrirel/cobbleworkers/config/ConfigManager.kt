package belrirel.cobbleworkers.config

import belrirel.cobbleworkers.Cobbleworkers

import com.google.gson.GsonBuilder

import java.nio.file.Files
import java.nio.file.Path

object ConfigManager {
    private val GSON = GsonBuilder().setPrettyPrinting().create()

    /**
     * Holds the defaults until load runs, and each load replaces the whole object rather than
     * single fields.
     */
    var config = CobbleworkersConfig()
        private set

    /**
     * Reads the config file in [configDir], or writes the defaults there when it is absent.
     */
    fun load(configDir: Path) {
        val file = configDir.resolve("${Cobbleworkers.MOD_ID}.json")
        if (Files.exists(file)) {
            config = Files.newBufferedReader(file).use { GSON.fromJson(it, CobbleworkersConfig::class.java) }
        } else {
            Files.createDirectories(configDir)
            // The first run leaves a file listing every default, ready to edit.
            Files.writeString(file, GSON.toJson(config))
        }
    }
}
