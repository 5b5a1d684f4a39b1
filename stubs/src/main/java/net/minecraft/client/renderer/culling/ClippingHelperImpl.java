// Stand-in for the game's net.minecraft.client.renderer.culling.ClippingHelperImpl (plain, called members only).
package net.minecraft.client.renderer.culling;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import java.nio.FloatBuffer;

/**
 * The planes of the current camera, read from OpenGL's matrices by getInstance() (the renderer
 * calls it once the camera is set up).
 */
public class ClippingHelperImpl extends ClippingHelper {
    private static final ClippingHelperImpl instance = new ClippingHelperImpl();

    public static ClippingHelper getInstance() {
        instance.init();
        return instance;
    }

    static ClippingHelper current() {
        return instance;
    }

    private void init() {
        FloatBuffer projection = BufferUtils.createFloatBuffer(16), modelview = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projection);
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelview);
        float[] clip = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) sum += modelview.get(c * 4 + k) * projection.get(k * 4 + r);
                clip[c * 4 + r] = sum;
            }
        }
        for (int i = 0; i < 6; i++) {
            int row = i / 2;
            float sign = i % 2 == 0 ? -1 : 1;
            // Planes stay unnormalized, unlike the game's. The inside test only needs their sign.
            for (int c = 0; c < 4; c++) frustum[i][c] = clip[c * 4 + 3] + sign * clip[c * 4 + row];
        }
    }
}
