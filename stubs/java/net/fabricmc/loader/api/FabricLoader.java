// Stand-in for the Fabric Loader API (not served by any registry here): the config folder is
// `config/` in the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Paths.get("config");
    }

    Path getConfigDir();
}
