package app.pool;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLTexture;
import com.sysazo.components.map3.render.ndk.palette.NTNvConcatImage;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A palette's symbol sheet (a grid of equal cells, see NTNvConcatImage) as one GL texture.
 * Cells are drawn one at a time, centred on a point, or many at once from sprite batches.
 */
public class RegionStyle {

    private final GlDrawable sheet;
    private final int spriteWidth;
    private final int spriteHeight;

    public RegionStyle(GL11 gl, NTNvConcatImage image) {
        this.sheet = new GlDrawable(gl, image.getBitmap());
        this.spriteWidth = image.getOneWidth();
        this.spriteHeight = image.getOneHeight();
    }

    public void destroy(GL11 gl) {
        sheet.release(gl);
    }

    /** Width of one cell. */
    public int getSpriteWidth() {
        return spriteWidth;
    }

    /** Height of one cell. */
    public int getSpriteHeight() {
        return spriteHeight;
    }

    public int getWidth() {
        return spriteWidth;
    }

    public int getHeight() {
        return spriteHeight;
    }

    /** Width of the (power-of-two) texture that holds the sheet. */
    public int getTextureWidth() {
        return NTNvGLTexture.calcTextureSize(sheet.getWidth());
    }

    public int getTextureHeight() {
        return NTNvGLTexture.calcTextureSize(sheet.getHeight());
    }

    /**
     * Draws cell (column, row) centred on (x, y) at width by height, turned counterclockwise by
     * angle degrees.
     */
    public void drawOneWay(GL11 gl, NTNvCamera camera, int column, int row, float x, float y,
                           float width, float height, int angle) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0f);
        if (angle != 0) {
            gl.glRotatef(-angle, 0f, 0f, 1f);
        }
        sheet.draw(gl, camera, column * spriteWidth, row * spriteHeight, spriteWidth, spriteHeight,
                0f, 0f, width, height, true);
        gl.glPopMatrix();
    }

    public void drawSymbol(GL11 gl, NTNvCamera camera, int column, int row, float x, float y,
                           float width, float height) {
        drawOneWay(gl, camera, column, row, x, y, width, height, 0);
    }

    public void draw(GL11 gl, NTNvCamera camera, int column, int row, float x, float y,
                     float width, float height) {
        drawSymbol(gl, camera, column, row, x, y, width, height);
    }

    /**
     * Draws count sprites built by a sprite batch: six vertices (two triangles) each, three
     * coordinates per vertex and two texture coordinates.
     */
    public void drawSprites(GL11 gl, int count, FloatBuffer vertices, FloatBuffer texCoords) {
        if (count <= 0 || sheet.getTextureId() == 0) {
            return;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, sheet.getTextureId());
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 6);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }
}
