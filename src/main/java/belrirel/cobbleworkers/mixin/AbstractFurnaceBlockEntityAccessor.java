/*
 * Mixin accessor interface for class_2609; getBurnTime returns its field_11981 value.
 */
package belrirel.cobbleworkers.mixin;

import net.minecraft.class_2609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2609.class)
public interface AbstractFurnaceBlockEntityAccessor {
    @Accessor("field_11981")
    int getBurnTime();
}
