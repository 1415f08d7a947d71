package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.Cobbleworkers
import belrirel.cobbleworkers.infrastructure.TargetIndex
import belrirel.cobbleworkers.job.JobRegistry
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.definition.RawComponent
import belrirel.cobbleworkers.job.definition.RawJob

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import net.minecraft.class_2960
import net.minecraft.class_3300

object JobResourceManager {
    private const val RESOURCE_PATH = "jobs"

    /**
     * Scans the server's resource manager for all data-driven job files
     * and loads them into [JobRegistry].
     *
     * Resource path: `data/<namespace>/jobs/<something>.json`
     * A file with an `enabled` field set to false is skipped; without the field the job is loaded.
     */
    fun loadJobsData(manager: class_3300) {
        // Cleared first so a reload drops jobs whose files were removed, disabled or now fail to
        // parse, rather than keeping the old entries.
        JobRegistry.clear()

        // finds all json files in the jobs folder
        val resources = manager.method_14488(RESOURCE_PATH) { id ->
            id.method_12832().endsWith(".json")
        }

        for ((id, resource) in resources) {
            // Each file has its own try, so one bad file is logged and skipped while the rest
            // still load.
            try {
                val json = resource.method_14482().use { stream ->
                    GSON.fromJson(stream.reader(), JsonObject::class.java)
                }

                // do not load job unless enabled is true, or enabled is absent
                val enabled = !json.has("enabled") || json["enabled"].asBoolean

                if (!enabled) {
                    Cobbleworkers.LOGGER.info("Skipping disabled job '{}'", id)
                    continue
                }

                val raw = decodeRawJob(id, json)
                val job = JobCompiler.compile(raw)
                JobRegistry.register(job)

                // Update saved workers in case of reloads
                for (ctx in JobContextManager.all()) {
                    // Relinks live worker contexts to the newly compiled job with the same id.
                    // Contexts whose job id is not registered yet keep their current job object.
                    // This runs after every file, so later files relink their contexts too.
                    ctx.job = JobRegistry.get(ctx.job.id) ?: continue
                }
            } catch (e: Exception) {
                Cobbleworkers.LOGGER.error("Failed to load job '$id': ${e.message}")
            }
        }

        Cobbleworkers.LOGGER.info("Loaded ${JobRegistry.all().size} jobs")
        // Built once after all files, from whatever was registered, so skipped or failed jobs are
        // never indexed.
        TargetIndex.build(JobRegistry.all())
    }

    // --- Deserialisation ----------------------------------------------------

    private val GSON = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    /**
     * Deserialise one JSON resource into a [RawJob].
     *
     * Components are stored in a JSON array with a `type` discriminator field.
     */
    private fun decodeRawJob(resourceId: class_2960, json: JsonObject): RawJob {
        val componentsArr = json.getAsJsonArray("components")

        val components = componentsArr?.mapIndexed { i, el ->
            val obj = el.asJsonObject
            val type = obj.getAsJsonPrimitive("type")?.asString
                ?: throw IllegalArgumentException("Component #$i missing 'type'")
            obj.remove("type") // the remaining fields are the component's own settings
            RawComponent(type, obj)
        } ?: emptyList()

        // The components Gson reads are replaced by the decoded list. A missing 'components' array
        // becomes an empty list.
        return GSON.fromJson(json, RawJob::class.java).copy(
            components = components
        )
    }
}
