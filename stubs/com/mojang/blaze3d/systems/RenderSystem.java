// Stand-in for Mojang's RenderSystem: keeps the state it is given (the game cannot be had here).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static final float[] shaderColor = {1, 1, 1, 1};
    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
}
