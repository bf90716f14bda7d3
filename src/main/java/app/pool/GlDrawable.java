package app.pool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A bitmap uploaded as a GL texture and drawn as a quad in the projection the caller has set.
 * The texture is padded to power-of-two sides; the bitmap sits in its top-left corner.
 * A texture made from a resource is shared through the render context's RefCountCache: the
 * cache entry holds the texture name in {@code kind}, the texture coordinates and the size, and
 * the GL texture is deleted when the last holder releases it.
 */
public class GlDrawable {

    private int textureId;
    private int width;
    private int height;
    private int textureWidth;
    private int textureHeight;
    private float maxU;
    private float maxV;
    private int pendingWidth;
    private int pendingHeight;

    private final int resourceId;
    private RefCountCache cache;

    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;
    private float alpha = 1f;
    private float scale = 1f;

    private final FloatBuffer texCoords = createBuffer(8);
    private final FloatBuffer quadTexCoords = createBuffer(8);
    private final FloatBuffer quadVertices = createBuffer(12);

    public GlDrawable(GL11 gl, Bitmap bitmap) {
        this(gl, bitmap, GL10.GL_LINEAR, GL10.GL_LINEAR);
    }

    public GlDrawable(GL11 gl, Bitmap bitmap, int minFilter, int magFilter) {
        this.resourceId = 0;
        this.cache = null;
        upload(gl, bitmap, minFilter, magFilter);
    }

    public GlDrawable(Context context, GL11 gl, int resId, RefCountCache cache) {
        this(context, gl, resId, cache, GL10.GL_LINEAR, GL10.GL_LINEAR);
    }

    /**
     * Takes the texture of the resource from the cache when another holder made it already,
     * otherwise decodes the resource, uploads it and puts it into the cache.
     */
    public GlDrawable(Context context, GL11 gl, int resId, RefCountCache cache, int minFilter, int magFilter) {
        this.resourceId = resId;
        this.cache = cache;
        RefCountCache.Placement placement = cache != null ? cache.get(resId) : null;
        if (placement != null) {
            textureId = placement.kind;
            maxU = placement.right;
            maxV = placement.bottom;
            width = Math.round(placement.width);
            height = Math.round(placement.height);
            textureWidth = NTNvGLTexture.calcTextureSize(width);
            textureHeight = NTNvGLTexture.calcTextureSize(height);
            updateTexCoords();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = TextBitmapFactory.BITMAP_CONFIG;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        upload(gl, bitmap, minFilter, magFilter);
        bitmap.recycle();
        if (cache != null) {
            cache.add(resId, new RefCountCache.Placement(textureId, 0f, 0f, maxU, maxV, width, height));
        }
    }

    private static FloatBuffer createBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    private void upload(GL11 gl, Bitmap bitmap, int minFilter, int magFilter) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        textureWidth = NTNvGLTexture.calcTextureSize(width);
        textureHeight = NTNvGLTexture.calcTextureSize(height);
        // An empty bitmap of the padded size is uploaded first so GL allocates the whole texture.
        Bitmap init = Bitmap.createBitmap(textureWidth, textureHeight, TextBitmapFactory.BITMAP_CONFIG);
        textureId = NTNvGLTexture.createTextureName(gl, init, minFilter, magFilter);
        init.recycle();
        NTNvGLTexture.subImage(gl, textureId, bitmap);
        refreshCoords();
    }

    private void refreshCoords() {
        maxU = (float) width / textureWidth;
        maxV = (float) height / textureHeight;
        updateTexCoords();
    }

    private void updateTexCoords() {
        // Corner order (0,0), (0,1), (1,1), (1,0), drawn as a triangle fan.
        texCoords.put(0, 0f).put(1, 0f).put(2, 0f).put(3, maxV).put(4, maxU).put(5, maxV).put(6, maxU).put(7, 0f);
    }

    private boolean fits(Bitmap bitmap) {
        // A shared texture is never written to.
        return cache == null && bitmap.getWidth() <= textureWidth && bitmap.getHeight() <= textureHeight;
    }

    /**
     * Copies a new image into the texture. An image that no longer fits replaces the texture.
     * The draw size follows the new image once refresh is called.
     */
    public void updateBitmap(GL11 gl, Bitmap bitmap) {
        if (!fits(bitmap)) {
            release(gl);
            cache = null;
            upload(gl, bitmap, GL10.GL_LINEAR, GL10.GL_LINEAR);
            return;
        }
        NTNvGLTexture.subImage(gl, textureId, bitmap);
        pendingWidth = bitmap.getWidth();
        pendingHeight = bitmap.getHeight();
    }

    /**
     * Takes the size of the image last given to updateBitmap as the draw size.
     */
    public void refresh() {
        if (pendingWidth > 0 && pendingHeight > 0) {
            width = pendingWidth;
            height = pendingHeight;
            pendingWidth = 0;
            pendingHeight = 0;
            refreshCoords();
        }
    }

    /**
     * Replaces the image in place and takes its size.
     *
     * @return false, with nothing changed, when the image does not fit the texture (or the
     *         texture is shared); the caller then makes a new texture
     */
    public boolean update(GL11 gl, Bitmap bitmap) {
        if (!fits(bitmap)) {
            return false;
        }
        updateBitmap(gl, bitmap);
        refresh();
        return true;
    }

    /**
     * Frees the GL texture; a shared texture only when its last holder lets go.
     */
    public void release(GL11 gl) {
        if (textureId == 0) {
            return;
        }
        if (cache == null || cache.remove(resourceId)) {
            NTNvGLTexture.deleteTextureName(gl, textureId);
        }
        textureId = 0;
    }

    public void destroy(GL11 gl) {
        release(gl);
    }

    public void dispose(GL11 gl) {
        release(gl);
    }

    public void delete(GL11 gl) {
        release(gl);
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getHalfWidth() {
        return width / 2f;
    }

    public float getHalfHeight() {
        return height / 2f;
    }

    public FloatBuffer getTexCoords() {
        return texCoords;
    }

    public float getTexCoordWidth() {
        return maxU;
    }

    public float getTexCoordHeight() {
        return maxV;
    }

    public float getMaxU() {
        return maxU;
    }

    public float getMaxV() {
        return maxV;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setOpacity(float opacity) {
        setAlpha(opacity);
    }

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Draws with caller-made texture coordinates and vertices (four corners, three floats each,
     * as a triangle fan).
     */
    public void draw(GL11 gl, FloatBuffer texCoordBuffer, FloatBuffer vertexBuffer) {
        if (textureId == 0) {
            return;
        }
        // Colours are premultiplied, as the renderer blends with GL_ONE.
        gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glColor4f(1f, 1f, 1f, 1f);
    }

    private void drawQuad(GL11 gl, float left, float top, float right, float bottom,
                          float u0, float v0, float u1, float v1) {
        quadVertices.put(0, left).put(1, top).put(2, 0f)
                .put(3, left).put(4, bottom).put(5, 0f)
                .put(6, right).put(7, bottom).put(8, 0f)
                .put(9, right).put(10, top).put(11, 0f);
        quadTexCoords.put(0, u0).put(1, v0).put(2, u0).put(3, v1).put(4, u1).put(5, v1).put(6, u1).put(7, v0);
        draw(gl, quadTexCoords, quadVertices);
    }

    /**
     * Draws the whole image with its top-left corner at the origin of the current matrix.
     */
    public void draw(GL11 gl) {
        drawQuad(gl, 0f, 0f, width * scale, height * scale, 0f, 0f, maxU, maxV);
    }

    public void render(GL11 gl) {
        draw(gl);
    }

    /**
     * Draws the image with its top-left corner at (x, y).
     */
    public void draw(GL11 gl, NTNvCamera camera, float x, float y) {
        draw(gl, camera, x, y, false);
    }

    /**
     * Draws the image at (x, y): centred on it, or with its top-left corner there.
     */
    public void draw(GL11 gl, NTNvCamera camera, float x, float y, boolean center) {
        float w = width * scale;
        float h = height * scale;
        float left = center ? x - w / 2f : x;
        float top = center ? y - h / 2f : y;
        drawQuad(gl, left, top, left + w, top + h, 0f, 0f, maxU, maxV);
    }

    /**
     * Draws the image standing on (x, y), its bottom centre there, turned by degree about it.
     */
    public void draw(GL11 gl, NTNvCamera camera, float x, float y, float degree) {
        drawAnchored(gl, x, y, degree, 8);
    }

    /**
     * Draws the image centred on (x, y), turned by degree about it.
     */
    public void drawAlt(GL11 gl, NTNvCamera camera, float x, float y, float degree) {
        drawRotated(gl, camera, x, y, degree);
    }

    public void drawRotated(GL11 gl, NTNvCamera camera, float x, float y, float degree) {
        drawAnchored(gl, x, y, degree, 5);
    }

    /**
     * Draws the image anchored at (x, y) by origin, numbered like a keypad from the top-left
     * (1) over the centre (5) to the bottom-right (9), turned by degree about the anchor.
     */
    public void draw(GL11 gl, NTNvCamera camera, float x, float y, int degree, int origin) {
        drawAnchored(gl, x, y, degree, origin);
    }

    private void drawAnchored(GL11 gl, float x, float y, float degree, int origin) {
        float w = width * scale;
        float h = height * scale;
        float left = 0f;
        float top = 0f;
        if (origin == 4 || origin == 5 || origin == 6) {
            top = -h / 2f;
        } else if (origin == 7 || origin == 8 || origin == 9) {
            top = -h;
        }
        if (origin == 3 || origin == 6 || origin == 9) {
            left = -w;
        } else if (origin == 2 || origin == 5 || origin == 8) {
            left = -w / 2f;
        }
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);
        if (degree != 0f) {
            gl.glRotatef(degree, 0f, 0f, 1f);
        }
        drawQuad(gl, left, top, left + w, top + h, 0f, 0f, maxU, maxV);
        gl.glPopMatrix();
    }

    /**
     * Draws the source rectangle (in image pixels) into the destination rectangle, centred on
     * (dstX, dstY) or with its top-left corner there.
     */
    public void draw(GL11 gl, NTNvCamera camera, float srcX, float srcY, float srcWidth, float srcHeight,
                     float dstX, float dstY, float dstWidth, float dstHeight, boolean center) {
        float w = dstWidth * scale;
        float h = dstHeight * scale;
        float left = center ? dstX - w / 2f : dstX;
        float top = center ? dstY - h / 2f : dstY;
        drawQuad(gl, left, top, left + w, top + h,
                srcX / textureWidth, srcY / textureHeight,
                (srcX + srcWidth) / textureWidth, (srcY + srcHeight) / textureHeight);
    }
}
