package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.infrastructure.TargetIndex
import belrirel.cobbleworkers.job.JobRegistry
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.DataPackResourceManager
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class JobLoadingTest {
    @TempDir lateinit var pack: Path

    private fun job(name: String, json: String) {
        val file = pack.resolve("data/test/jobs/$name.json")
        Files.createDirectories(file.parent)
        Files.writeString(file, json)
    }

    private fun navigation(block: String) = """{"type": "cobbleworkers:navigation", "target": {"block": "$block", "properties": {"age": "max"}}}"""

    @Test
    fun `loads good files, skips disabled and broken ones, drops unknown components and expands tags`() {
        ComponentDecoderRegistry.registerAll()
        val wheat = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "wheat"))
        val carrots = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "carrots"))
        class_7923.field_41175.bindTags(mapOf(class_2960.method_60655("minecraft", "crops") to listOf(wheat, carrots)))

        job("good", """{"id": "good", "cooldown": 5, "components": [${navigation("minecraft:wheat")}, {"type": "cobbleworkers:loot_generation", "context": "BLOCK_BREAK"}]}""")
        job("disabled", """{"id": "disabled", "enabled": false, "components": [${navigation("minecraft:wheat")}]}""")
        job("missing", """{"id": "missing", "components": [{"type": "cobbleworkers:navigation"}]}""")
        job("unknown", """{"id": "unknown", "components": [{"type": "other:thing"}, {"type": "cobbleworkers:status_effect", "status_effect": "minecraft:speed", "duration": 20}]}""")
        job("tagged", """{"id": "tagged", "cooldown_scope": "PASTURE", "components": [${navigation("#minecraft:crops")}]}""")
        JobResourceManager.loadJobsData(DataPackResourceManager(pack))

        assertEquals(setOf("good", "unknown", "tagged"), JobRegistry.all().map { it.id }.toSet())
        assertNull(JobRegistry.get("disabled"))
        assertEquals(listOf("cobbleworkers:navigation", "cobbleworkers:loot_generation"), JobRegistry.get("good")!!.components.map { it.type })
        assertEquals(5L, JobRegistry.get("good")!!.cooldown)
        assertEquals(listOf("cobbleworkers:status_effect"), JobRegistry.get("unknown")!!.components.map { it.type })
        assertEquals(setOf("minecraft:wheat", "minecraft:carrots"), JobRegistry.get("tagged")!!.targets.blocks.map { it.block }.toSet())
        assertEquals(setOf("good", "tagged"), TargetIndex.jobsForBlock("minecraft:wheat"))
        assertEquals(setOf("tagged"), TargetIndex.jobsForBlock("minecraft:carrots"))
    }
}
