/*
 * Places and draws a main and a sub name along a set of polylines, anchored at one vertex per
 * text. Construction parses the JSON list of candidate vertices per line and measures each line's
 * bounds and length. Each draw call then fetches paints from the palette and places the sub text
 * before the main text. Placement first retries the anchor kept in that text's PlacementState and
 * otherwise scans the candidate vertices, drawing either one whole texture or glyph by glyph from
 * the center letter outward. Textures come from a caller-owned LRU cache, and each text's fade
 * alpha rises over successive frames until isFinished reports true.
 */
package app.map.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import app.pool.GlDrawable;
import app.pool.GlTexture;
import app.pool.TextBitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.manager.annotationalongline.NTAnnotationAlongLineData;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPaletteAnnotationPaint;
import com.sysazo.components.map3.render.ndk.palette.NTNvPalettePolylinePaint;
import com.sysazo.components.map3.util.NTLruCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

// A label drawn along a polyline: either as one whole string at a line vertex, or glyph by glyph
// following the line. It holds a main and a sub name, each with its own placement state.
public class AlongLineLabel {
    /**
     * Screen position of one glyph, the rotation passed to drawRotated, and the single character
     * drawn there; built only inside tryPlaceAlongLine.
     */
    private class GlyphPosition {
        public float x;
        public float y;
        public float angle;
        public String text;

        public GlyphPosition(float xx, float yy, float aangle, String glyph) {
            x = xx;
            y = yy;
            angle = aangle;
            text = glyph;
        }
    }

    // Remembers, per text (main/sub), which line and vertex this label is anchored to and its
    // fade alpha, so the next placement attempt first retries the same anchor.
    private class PlacementState {
        public int lineIndex = -1;  // Index into lines/indices.
        public int pointIndex = -1;  // Vertex within that line.
        public boolean isMain;
        public float fadeAlpha = 0f;

        public PlacementState(boolean iain) {
            isMain = iain;
        }

        /**
         * An anchor counts only when both indices are set; a failed scan resets both to -1
         * together.
         */
        public boolean isAssigned() {
            return lineIndex != -1 && pointIndex != -1;
        }
    }

    // Points of each annotation line.
    private List<List<NTGeoLocation>> lines;
    private List<List<Integer>> indices;  // indices of points usable for drawing to the lines.

    /**
     * The identity of this object decides equals and hashCode; names, codes and target indices are
     * read from it once in the constructor.
     */
    private NTAnnotationAlongLineData data;

    private String mainName;
    private long mainNameCode;
    private PlacementState mainState;
    private NTNvPaletteAnnotationPaint mainPaint;
    private String subName;
    private long subNameCode;
    private PlacementState subState;
    private NTNvPaletteAnnotationPaint subPaint;

    /**
     * Left null when there are no lines; draw returns before reading it in that case.
     */
    private NTGeoRect bounds;  // Bounding box of whole thing.
    private List<NTGeoRect> rects;  // rect of each line.
    private List<Float> lengths;  // length of each line.

    /**
     * Copied from the latest draw call; chooses between gradual and immediate full alpha.
     */
    private boolean fadeIn;

    // Glyph overlap check, shared for main and sub text.
    private NTNvPolygonReductor reductor;

    // 描画するレイヤ番号.
    private int layer;

    /**
     * The reductor created here belongs to this label and checks its own glyphs against each
     * other, apart from the shared reductor passed to draw.
     */
    public AlongLineLabel(List<List<NTGeoLocation>> ilines, NTAnnotationAlongLineData idata) {
        lines = ilines;
        data = idata;
        mainState = new PlacementState(true);
        subState = new PlacementState(false);

        mainName = idata.getMainName();
        subName = idata.getSubName();
        mainNameCode = idata.getMainNameNtjCode();
        subNameCode = idata.getSubNameNtjCode();

        reductor = new NTNvPolygonReductor();
        // Stays -1 until the first draw sets it from the palette.
        layer = -1;

        parseIndices();
        measure();
    }

    /**
     * Fills rects and lengths with one entry per line, in line order, so rects.get(l) and
     * lengths.get(l) match lines.get(l). Length is the sum of straight distances between
     * consecutive vertices in raw x/y: for (0,0),(3,4),(3,10) it is 0+5+6=11, the first step
     * adding zero because last starts at the first vertex.
     */
    private void measure() {
        // Leaves bounds, rects and lengths null.
        if (lines.isEmpty()) return;
        bounds = new NTGeoRect();
        rects = new ArrayList<>();
        lengths = new ArrayList<>();

        // Measure each line's bounding rect and total length.
        for (List<NTGeoLocation> line : lines) {
            NTGeoRect rect = new NTGeoRect();
            float length = 0;
            NTGeoLocation last = line.get(0);
            for (NTGeoLocation loc : line) {
                // Every vertex is fed to both the whole-label rect and this line's rect.
                bounds.intersect(loc);
                rect.intersect(loc);
                length += Math.sqrt((loc.x - last.x) * (loc.x - last.x) + (loc.y - last.y) * (loc.y - last.y));
                last = loc;
            }
            rects.add(rect);
            lengths.add(length);
        }
    }

    // Origins 1-9: rows top/center/bottom, columns left/center/right.
    private PointF applyOrigin(PointF point, float width, float height, float ox, float oy, int origin) {
        // Works on a copy, so the caller's point is unchanged. Example: width 40, height 20 and
        // origin 5 shift by (-20,-10) before the offset; origin 1 shifts only by the offset, so
        // the point becomes the top-left corner.
        PointF pt = new PointF(point.x, point.y);

        if (origin == 4 ||
                origin == 5 ||
                origin == 6) {
            pt.y -= height / 2f;
        }
        if (origin == 7 ||
                origin == 8 ||
                origin == 9) {
            pt.y -= height;
        }

        if (origin == 3 ||
                origin == 6 ||
                origin == 9) {
            pt.x -= width;
        } else if (origin == 2 ||
                origin == 5 ||
                origin == 8) {
            pt.x -= width / 2f;
        }
        pt.offset(ox, oy);
        return pt;
    }

    // 文字列から画像を作成する
    private Bitmap renderText(NTNvPaletteAnnotationPaint paint, String str) {
        // Draws str at (0,0) into a new bitmap sized to the paint's measured width and height,
        // rounded to whole pixels.
        Canvas canvas = new Canvas();

        float width = paint.getDrawWidth(str);
        float height = paint.getDrawHeight(str);

        // Bitmap.createBitmap rejects a zero width, so a square of the text height is used
        // instead.
        if (width == 0) width = height;

        Bitmap bitmap = Bitmap.createBitmap(Math.round(width), Math.round(height), TextBitmapFactory.BITMAP_CONFIG);
        canvas.setBitmap(bitmap);
        paint.drawText(canvas, str, 0, 0);
        return bitmap;
    }

    // Creates a drawable from a single character.
    private GlTexture glyphTexture(NTLruCache<TextureKey, GlTexture> cache, char ch, long code, GL11 gl, NTNvPaletteAnnotationPaint paint) {
        // Layer and the name code, cast to int, are part of the key, so the same character
        // rendered with different paints gets separate textures; draw sets layer before any
        // placement runs.
        TextureKey key = new TextureKey(String.valueOf(ch), layer, (int) code);
        if (cache.containsKey(key)) return cache.get(key);

        Bitmap bitmap = renderText(paint, String.valueOf(ch));
        GlTexture drawable = new GlTexture(gl, bitmap);
        cache.put(key, drawable);
        return cache.get(key);
    }

    // Creates a drawable from a string.
    private GlTexture textTexture(NTLruCache<TextureKey, GlTexture> cache, String text, long code, GL11 gl, NTNvPaletteAnnotationPaint paint) {
        // Same caching as glyphTexture, keyed by the whole string.
        TextureKey key = new TextureKey(String.valueOf(text), layer, (int) code);
        if (cache.containsKey(key)) return cache.get(key);

        Bitmap bitmap = renderText(paint, text);
        GlTexture drawable = new GlTexture(gl, bitmap);
        cache.put(key, drawable);
        return cache.get(key);
    }

    // Parses the JSON list of usable vertex indices per line.
    private void parseIndices() {
        // Each inner list holds the vertex positions usable as anchors for the line at the same
        // position in lines. Gson yields null for a null or empty string, which makes draw return
        // false.
        Gson gson = new Gson();
        Type type = new TypeToken<List<List<Integer>>>() {}.getType();
        indices = gson.fromJson(data.getTargetIndex(), type);
    }

    // 指定されたラインに文字を描画する
    private void placeWhole(GL11 gl, MapGLCamera camera, boolean main, NTLruCache<TextureKey, GlTexture> ted, NTNvPolygonReductor reductor) {
        // Keeps the current anchor while it still fits, so a label stays put across frames.
        // Otherwise it scans every candidate vertex of every line in order and stops at the first
        // that fits; if none fits, the state is cleared.
        PlacementState state = main ? mainState : subState;
        if (state.isAssigned() && tryPlaceWhole(gl, camera, main, ted, reductor)) return;
        // Reset so a new anchor fades in again from the start.
        state.fadeAlpha = 0;

        // The other text's placement state.
        PlacementState oState = main ? subState : mainState;
        // The failed anchor is remembered so the scan does not retry it.
        int fl = state.lineIndex;
        int fi = state.pointIndex;

        // Try drawing, move along each line, each vertex to see if we have room for the text.
        for (int l = 0; l < lines.size(); l++) {
            state.lineIndex = l;
            List<Integer> indices = this.indices.get(l);
            for (Integer i : indices) {
                if (l == fl && i == fi) continue;  // Already tried above.
                // Keeps main and sub off one vertex. Since draw places the sub text first, the
                // main text avoids the sub's anchor from this frame, while the sub avoids the
                // main's anchor from the previous frame.
                if (oState.lineIndex == l && oState.pointIndex == i) continue;
                state.pointIndex = i;
                if (tryPlaceWhole(gl, camera, main, ted, reductor)) return;
            }
        }
        state.fadeAlpha = 0f;
        state.lineIndex = -1;
        state.pointIndex = -1;
    }

    /**
     * Same retry-then-scan order as placeWhole, but with glyph layout, and the other text's anchor
     * is not skipped.
     */
    private void placeAlongLine(GL11 gl, MapGLCamera camera, boolean main, float drawscale, float gaps, NTLruCache<TextureKey, GlTexture> cache, NTNvPolygonReductor reductor) {
        PlacementState state = main ? mainState : subState;
        if (state.isAssigned() && tryPlaceAlongLine(gl, camera, main, drawscale, gaps, cache, reductor)) return;
        // Glyph boxes from the failed attempt are dropped from this label's reductor so they don't
        // block the next candidate.
        this.reductor.clear();
        state.fadeAlpha = 0;

        int fl = state.lineIndex;
        int fi = state.pointIndex;

        for (int l = 0; l < lines.size(); l++) {
            state.lineIndex = l;
            List<Integer> indices = this.indices.get(l);
            for (Integer i : indices) {
                if (l == fl && i == fi) continue;
                state.pointIndex = i;
                if (tryPlaceAlongLine(gl, camera, main, drawscale, gaps, cache, reductor)) return;
                // Cleared after each failed candidate for the same reason.
                this.reductor.clear();
            }
        }

        state.fadeAlpha = 0f;
        state.lineIndex = -1;
        state.pointIndex = -1;
    }

    // 文字を描画してよい場合はtrue、ダメな場合はfalseを返す
    private boolean tryPlaceWhole(GL11 gl, MapGLCamera camera, boolean main, NTLruCache<TextureKey, GlTexture> cache, NTNvPolygonReductor reductor) {
        // Fetches the whole-name texture, projects the anchor vertex to screen and computes the
        // texture rect from the paint's origin and offset. It draws only when that rect is in view
        // and free in the shared reductor.
        String name = main ? mainName : subName;
        long code = main ? mainNameCode : subNameCode;
        NTNvPaletteAnnotationPaint paint = main ? mainPaint : subPaint;
        PlacementState state = main ? mainState : subState;
        GlTexture drawable = textTexture(cache, name, code, gl, paint);

        List<NTGeoLocation> line = lines.get(state.lineIndex);
        PointF pt = camera.worldToClient(line.get(state.pointIndex));

        PointF offset = paint.getOffset();
        int origin = paint.getOrigin();
        PointF coordinate = applyOrigin(pt, drawable.getWidth(), drawable.getHeight(), offset.x, offset.y, origin);
        RectF rect = new RectF(coordinate.x, coordinate.y, coordinate.x + drawable.getWidth(), coordinate.y + drawable.getHeight());

        // 描画範囲枠の外の場合は描画しない
        if (camera.isRectInView(rect)) {
            // 他のラベルと重なる場合は描画しない
            if (reductor.isSpace(rect)) {
                // Without fade the text appears at full alpha at once. With fade a fresh anchor
                // starts at 0.5 and each frame that draws it adds 0.05 while alpha is at most 1,
                // so the first frame draws at 0.55.
                if (!fadeIn) {
                    state.fadeAlpha = 1;
                } else {
                    if (state.fadeAlpha == 0) state.fadeAlpha = 0.5f;
                    if (state.fadeAlpha <= 1f) state.fadeAlpha = state.fadeAlpha + 0.05f;
                }

                drawable.setAlpha(state.fadeAlpha);
                // The anchor plus offset is passed together with origin, not the adjusted
                // coordinate used for the rect.
                drawable.draw(gl, camera, pt.x + offset.x, pt.y + offset.y, 0, origin);
                return true;
            }
        }
        return false;
    }

    // Tries to place label along the line segment, if found, it is placed onto the map and true is returned. False is returned otherwise.
    private boolean tryPlaceAlongLine(GL11 gl, MapGLCamera camera, boolean main, float drawscale, float gaps, NTLruCache<TextureKey, GlTexture> cache, NTNvPolygonReductor reductor) {
        // Lays the text out from the anchor vertex: the center glyph sits on the vertex, later
        // glyphs walk forward along the line and earlier ones walk backward. Each glyph box is
        // checked against this label's own reductor, then the box around all glyph positions
        // against the shared reductor, and only then are glyphs drawn; any failed check returns
        // false before anything is drawn.
        PlacementState state = main ? mainState : subState;
        NTGeoRect view = camera.getBoundingRect();
        NTGeoRect rect = rects.get(state.lineIndex);
        // Quick reject: this line's measured rect must meet the camera's bounding rect.
        if (!view.intersects(rect)) return false;

        String text = main ? mainName : subName;
        long code = main ? mainNameCode : subNameCode;
        NTNvPaletteAnnotationPaint paint = main ? mainPaint : subPaint;

        char[] chars = text.toCharArray();
        float maxw = 0;
        float maxh = 0;
        for (char c : chars) {
            GlDrawable drawable = glyphTexture(cache, c, code, gl, paint);
            if (maxw < drawable.getWidth()) maxw = drawable.getWidth();
            if (maxh < drawable.getHeight()) maxh = drawable.getHeight();
        }
        // Every glyph is treated as a square cell of the largest glyph width or height.
        float maxWH = Math.max(maxh, maxw);  // 文字幅を最大値に統一する

        // Example: 5 characters with maxWH 20 give tlen 100; with line length 80 and drawscale 1
        // the anchor is rejected.
        float tlen = text.length() * maxWH;
        float linelen = lengths.get(state.lineIndex);
        if (tlen > linelen * drawscale) return false;

        List<NTGeoLocation> line = lines.get(state.lineIndex);

        PointF acs = camera.worldToClient(line.get(state.pointIndex));
        RectF screen = camera.getClientRect();
        float tl = -tlen / 2;
        // A negative inset grows the client rect by tlen/2 on each side, so for tlen 100 an anchor
        // up to 50 units outside the screen still qualifies.
        screen.inset(tl, tl);
        if (!screen.contains(acs.x, acs.y)) return false;

        // Anchor vertex of the center letter.
        int start = state.pointIndex;
        int len = line.size();
        int nextidx = start + 1;
        // The anchor needs a following vertex to give the first segment's direction, so the last
        // vertex is rejected.
        if (nextidx >= len) return false;

        // For 5 characters center is 2, with glyphs 3 and 4 placed forward and 1 and 0 backward;
        // for 4 characters center is 2 with only glyph 3 forward.
        int center = text.length() / 2;
        int length = text.length();
        GlyphPosition[] glyphs = new GlyphPosition[length];
        char[] glyphstr = text.toCharArray();

        // The first segment's direction decides whether the text is reversed.
        PointF initsc = camera.worldToClient(line.get(start));
        PointF initsc2 = camera.worldToClient(line.get(nextidx));
        NTVector2 initvec = new NTVector2(initsc2.x - initsc.x, initsc2.y - initsc.y);
        float angle = -initvec.angle();
        float ia = Math.abs(angle);

        boolean reversed = false;
        // A leftward first segment would give upside-down text, so the characters are reversed and
        // the angle turned by 180; reversed also flips every later glyph's angle.
        if (90 <= ia && 270 >= ia) {
            glyphstr = new StringBuilder(text).reverse().toString().toCharArray();
            angle = angle + 180;
            reversed = true;
        }

        // 文字幅スペースを確保
        GlDrawable drawable = glyphTexture(cache, glyphstr[center], code, gl, paint);
        RectF bounds = new RectF(initsc.x, initsc.y, initsc.x, initsc.y);
        // A zero-size rect at the anchor grown by a quarter of the glyph size per side gives a box
        // half the glyph's width and height, e.g. 10 by 12 for a 20 by 24 glyph, checked at the
        // given angle.
        bounds.inset(-drawable.getWidth() / 4f, -drawable.getHeight() / 4f);
        boolean space = this.reductor.isSpace(bounds, bounds.centerX(), bounds.centerY(), angle);
        if (!space) return false;

        // Place the center letter since we already generated it.
        glyphs[center] = new GlyphPosition(initsc.x, initsc.y, angle, String.valueOf(glyphstr[center]));
        // Collects glyph positions only; it is widened by half a cell at the end.
        RectF finaluRect = new RectF(initsc.x, initsc.y, initsc.x, initsc.y);

        // Place rest of text after center until reaches end of line.
        int prev = start;
        for (int i = center + 1; i < glyphstr.length; i++) {
            nextidx = prev + 1;
            if (nextidx >= len) return false;

            // Position of the next letter.
            GlDrawable ddrawable = glyphTexture(cache, glyphstr[i], code, gl, paint);
            // slack is the advance from the previous glyph to this one: glyph width minus gaps.
            float slack = ddrawable.getWidth() - gaps;

            GlyphPosition prevg = glyphs[i - 1];
            PointF prevp = new PointF(prevg.x, prevg.y);  // Position of the previous letter.
            PointF nextp = camera.worldToClient(line.get(nextidx));

            NTVector2 seg = new NTVector2(nextp.x - prevp.x, nextp.y - prevp.y);
            if (slack < seg.magnitude()) {  // This letter fits within distance of this segment.
                // Placed slack units along the straight line from the previous glyph toward vertex
                // nextidx; prev is not advanced, so the next glyph aims at the same vertex.
                PointF extra = seg.normalize().scale(slack);
                float finalAngle = -seg.angle();
                if (reversed) finalAngle = finalAngle + 180;
                float finalX = extra.x + prevp.x;
                float finalY = extra.y + prevp.y;

                bounds.set(finalX, finalY, finalX, finalY);
                bounds.inset(-ddrawable.getWidth() / 4f, -ddrawable.getHeight() / 4f);

                boolean fits = this.reductor.isSpace(bounds, bounds.centerX(), bounds.centerY(), finalAngle);
                if (!fits) return false;
                glyphs[i] = new GlyphPosition(finalX, finalY, finalAngle, String.valueOf(glyphstr[i]));
                finaluRect.union(finalX, finalY);
            } else {  // 文字が入らないので、次のセグメントに文字を持っていく。
                // extra is how far past vertex nextidx the glyph must go. The loop subtracts
                // following segment lengths until it is used up, then adds the last length back to
                // get the distance from that segment's start. Example: slack 18 with 10 left gives
                // 8; a 5-long segment leaves 3; a 12-long one gives -9, so the glyph sits 3 along
                // it.
                float extra = slack - seg.magnitude();

                // 空きスペースが無い場合は、描画を終了する。
                while (extra > 0f) {
                    prev = nextidx;
                    nextidx = nextidx + 1;
                    if (nextidx >= len) return false;

                    prevp = camera.worldToClient(line.get(prev));
                    PointF cnextp = camera.worldToClient(line.get(nextidx));
                    seg = new NTVector2(cnextp.x - prevp.x, cnextp.y - prevp.y);
                    extra = extra - seg.magnitude();
                }
                extra = extra + seg.magnitude();

                PointF finalExtra = seg.normalize().scale(extra);
                float finalAngle = -seg.angle();
                if (reversed) finalAngle = finalAngle + 180;
                float finalX = finalExtra.x + prevp.x;
                float finalY = finalExtra.y + prevp.y;

                bounds.set(finalX, finalY, finalX, finalY);
                bounds.inset(-ddrawable.getWidth() / 4f, -ddrawable.getHeight() / 4f);

                boolean fits = this.reductor.isSpace(bounds, bounds.centerX(), bounds.centerY(), finalAngle);
                if (!fits) return false;
                glyphs[i] = new GlyphPosition(finalX, finalY, finalAngle, String.valueOf(glyphstr[i]));
                finaluRect.union(finalX, finalY);
                // The next glyph measures from its predecessor toward the vertex after the end of
                // the segment just used.
                prev = nextidx;
            }
        }

        // 残りの文字列を配置する
        nextidx = start;
        // Mirrors the forward pass toward vertex 0: nextidx is the vertex already reached and prev
        // the one aimed at. The angle gains 180 when not reversed, since these segments point
        // against the reading direction.
        for (int i = center - 1; i >= 0; i--) {
            prev = nextidx - 1;
            // Walking backwards may target vertex 0. Going past it rejects this anchor.
            if (prev < 0) return false;

            GlDrawable ddrawable = glyphTexture(cache, glyphstr[i], code, gl, paint);
            float slack = ddrawable.getWidth() - gaps;

            GlyphPosition prevg = glyphs[i + 1];
            PointF prevp = new PointF(prevg.x, prevg.y);
            PointF nextp = camera.worldToClient(line.get(prev));

            NTVector2 seg = new NTVector2(nextp.x - prevp.x, nextp.y - prevp.y);
            if (slack < seg.magnitude()) {
                PointF extra = seg.normalize().scale(slack);
                float finalAngle = -seg.angle();
                if (!reversed) finalAngle = finalAngle + 180;
                float finalX = prevp.x + extra.x;
                float finalY = prevp.y + extra.y;

                bounds.set(finalX, finalY, finalX, finalY);
                bounds.inset(-ddrawable.getWidth() / 4f, -ddrawable.getHeight() / 4f);

                boolean fits = this.reductor.isSpace(bounds, bounds.centerX(), bounds.centerY(), finalAngle);
                if (!fits) return false;
                glyphs[i] = new GlyphPosition(finalX, finalY, finalAngle, String.valueOf(glyphstr[i]));
                finaluRect.union(finalX, finalY);
            } else {
                // Same carry-over as the forward pass; afterwards nextidx is the far end of the
                // segment used, so the next glyph aims at the vertex beyond it.
                float extra = slack - seg.magnitude();
                nextidx = prev;
                while (extra > 0f) {
                    prev = nextidx - 1;
                    if (prev < 0) return false;
                    prevp = camera.worldToClient(line.get(nextidx));
                    nextp = camera.worldToClient(line.get(prev));
                    seg = new NTVector2(nextp.x - prevp.x, nextp.y - prevp.y);
                    extra = extra - seg.magnitude();
                    nextidx--;
                }
                extra = extra + seg.magnitude();

                PointF finalExtra = seg.normalize().scale(extra);
                float finalAngle = -seg.angle();
                if (!reversed) finalAngle = finalAngle + 180;
                float finalX = prevp.x + finalExtra.x;
                float finalY = prevp.y + finalExtra.y;

                bounds.set(finalX, finalY, finalX, finalY);
                bounds.inset(-ddrawable.getWidth() / 4f, -ddrawable.getHeight() / 4f);

                boolean fits = this.reductor.isSpace(bounds, bounds.centerX(), bounds.centerY(), finalAngle);
                if (!fits) return false;
                glyphs[i] = new GlyphPosition(finalX, finalY, finalAngle, String.valueOf(glyphstr[i]));
                finaluRect.union(finalX, finalY);
            }
        }

        // 文字列がフィットしているかを確認
        finaluRect.inset(-maxWH / 2f, -maxWH / 2f);
        if (!reductor.isSpace(finaluRect)) return false;

        // フェードイン
        if (state.fadeAlpha == 0) state.fadeAlpha = 0.5f;
        if (fadeIn && state.fadeAlpha <= 1f) {
            state.fadeAlpha = state.fadeAlpha + 0.05f;
        } else {
            state.fadeAlpha = 1f;
        }

        // 文字を描画する
        for (int i = 0; i < length; i++) {
            GlyphPosition g = glyphs[i];
            GlTexture gdrawable = glyphTexture(cache, g.text.charAt(0), code, gl, paint);
            gdrawable.setAlpha(state.fadeAlpha);
            gdrawable.drawRotated(gl, camera, g.x, g.y, g.angle);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Two labels are equal only when they hold the same data instance, which keeps equals
        // consistent with hashCode.
        if (!(o instanceof AlongLineLabel)) return false;
        return ((AlongLineLabel) o).data == data;
    }

    // アニメーションの進行有無
    public boolean isFinished() {
        // Only anchored texts count; a text without an anchor never holds the animation open.
        if (subState.isAssigned() && subState.fadeAlpha < 1.0f) return false;
        if (mainState.isAssigned() && mainState.fadeAlpha < 1.0f) return false;
        return true;
    }

    /**
     * Returns true when either text ends with an anchor. Paints and layer are fetched again on
     * every call, so palette changes apply on the next frame.
     */
    public synchronized boolean draw(GL11 gl, MapRenderContext context, INTNvPalette palette,
                                     boolean whole, boolean fadeIn, float drawscale, float drawscale2,
                                     float gaps, NTLruCache<TextureKey, GlTexture> ted, NTNvPolygonReductor sharedReductor) {

        if (lines == null || lines.isEmpty() || indices == null || indices.isEmpty()) return false;
        // indices.get(l) is read for each line, so both lists must match in count.
        if (lines.size() != indices.size()) return false;
        if (mainName.isEmpty() && subName.isEmpty()) return false;  // Nothing to do.

        NTNvPalettePolylinePaint ipaint = palette.getPolylinePaint(data.getLineNtjCode());
        // Nothing is drawn unless the line's polyline paint exists and has an in-paint.
        if (ipaint == null || !ipaint.hasInPaint()) return false;

        mainPaint = palette.getAnnotationPaint(mainNameCode, drawscale2, null, gaps);
        subPaint = palette.getAnnotationPaint(subNameCode, drawscale2, null, gaps);
        // Continues when either paint is valid; each text is checked on its own below.
        if (!mainPaint.isValid() && !subPaint.isValid()) return false;

        // Set before any texture lookup so cache keys carry the current layer.
        this.layer = palette.getLayer();

        // 描画範囲内かどうかを判定
        MapGLCamera camera = context.getGLCamera();
        if (!camera.getBoundingRect().intersects(bounds)) return false;
        this.fadeIn = fadeIn;

        // 文字を描画する処理ブロック
        if (!subName.isEmpty() && subPaint.isValid()) {
            // Sub is placed before main; placeWhole shows how that order decides which anchor each
            // text avoids.
            if (whole) {
                placeWhole(gl, camera, false, ted, sharedReductor);
            } else {
                placeAlongLine(gl, camera, false, drawscale, gaps, ted, sharedReductor);
                // Empties this label's glyph reductor so sub glyphs don't block the main layout
                // and the next frame starts empty.
                reductor.clear();
            }
        }
        if (!mainName.isEmpty() && mainPaint.isValid()) {
            if (whole) {
                placeWhole(gl, camera, true, ted, sharedReductor);
            } else {
                placeAlongLine(gl, camera, true, drawscale, gaps, ted, sharedReductor);
                reductor.clear();
            }
        }
        return mainState.isAssigned() || subState.isAssigned();
    }

    public boolean matchesNames(AlongLineLabel label) {
        // Substring match per name, e.g. "Main St North" contains "Main St"; an empty name on the
        // other label always matches.
        if (!subName.contains(label.getSubName())) return false;
        if (!mainName.contains(label.getMainName())) return false;
        return true;
    }

    public String getMainName() {
        return mainName;
    }

    public String getSubName() {
        return subName;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
