package shadows;

import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the creation of the map renderer's native GL camera (NvRenderer's NvGLCamera behind
 * {@link NTNvGLCamera}), which can't be had here: it makes a camera of {@link ShadowNTNvCamera}, whose handle the
 * Java object passes on to its camera methods. The projection matrices (nothing is drawn) keep answering false.
 */
@Implements(NTNvGLCamera.class)
public class ShadowNTNvGLCamera extends ShadowNTNvCamera {

    @Implementation(methodName = "ndkCreate")
    protected static long ndkCreateGLCamera() {
        return ShadowNTNvCamera.create();
    }
}
