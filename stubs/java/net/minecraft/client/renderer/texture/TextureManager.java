// Stand-in for the game's texture manager (Minecraft 1.21.1): there are no textures to manage.
package net.minecraft.client.renderer.texture;

public class TextureManager {}
