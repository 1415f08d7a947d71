/*
 * Mixin accessor interface for class_2589; getFuel returns its field_11885 value.
 */
package belrirel.cobbleworkers.mixin;

import net.minecraft.class_2589;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2589.class)
public interface BrewingStandBlockEntityAccessor {
    @Accessor("field_11885")
    int getFuel();
}
