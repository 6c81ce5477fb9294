// Stand-in for Create: the mod's entry class, which registers its blocks.
package com.simibubi.create;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    public Create(IEventBus modBus) {
        AllBlocks.BLOCKS.register(modBus);
    }
}
