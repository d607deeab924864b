// Stand-in for NeoForge's loader: posted on the mod bus once the mods are made.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {}
