/*
 * Collects map markers per region and draws each region's markers as one sprite batch with that
 * region's RegionStyle. addMarkers and removeMarkers change the shared marker map under its lock.
 * drawLayer copies the map under the same lock, drops markers outside a widened view and passes
 * the rest to drawBatch. drawBatch fills the per-marker arrays on a thread pool sized to the
 * processor count and waits for every slice. It then has the native builder produce vertex and
 * texture data and draws them.
 */
package app.map.sprite;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLSpriteBatchBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.RegionStyle;
import gl.BufferUtils;
import render.layer.BaseMapLayer;

/**
 * スプライトを描画形式を管理するクラス
 *
 */
public class SpriteLayer extends BaseMapLayer {
	private Map<NTMapRegion, RegionStyle> styles = new HashMap<NTMapRegion, RegionStyle>();
	private NTNvGLCamera camera = new NTNvGLCamera();

	// 頂点計算に使うスレッド数
	private final int threadCount = Runtime.getRuntime().availableProcessors();
	/**
	 * One pool serves the layer for its whole lifetime. Once onDestroy shuts it down, drawBatch
	 * stops submitting tasks.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(threadCount);
	/**
	 * Each region's list is a synchronized wrapper created in addMarkers. Lists that removals
	 * empty stay in the map.
	 */
	private final Map<NTMapRegion, List<MarkerInfo>> markersByRegion = new HashMap<NTMapRegion, List<MarkerInfo>>();
	public SpriteLayer(Context context, MapRenderContext renderContext) {
		super(renderContext);
	}

	@Override
	public void draw(GL11 gl) {}
	
	/**
	 * Inside this method camera means the MapGLCamera parameter, which hides the NTNvGLCamera
	 * field that drawLayer uses for culling.
	 */
	private void drawBatch (final GL11 gl, final MapGLCamera camera, final RegionStyle style, final List<MarkerInfo> markers){
		
		if (markers.isEmpty()){return;}
		int poiSize = markers.size();
		
		int[] poiXSprite = new int[poiSize];
		int[] poiYSprite = new int[poiSize];
		int[] poiXLongitude = new int[poiSize];
		int[] poiYLatitude = new int[poiSize];
		float[] poiAngles = new float[poiSize];
		float[] poiScales = new float[poiSize];

		final float direction = camera.getDirection();
		
		// Only the fractional part of the tile zoom counts. At zoom 14.3 zoomRate is 0.3 and
		// zoomScale is 1.3, so sprites grow from 1.0 toward 2.0 between whole zoom levels.
		float zoomLevel = camera.getTileZoomLevel();
		int embedLevel = (int)zoomLevel;
		float zoomRate = zoomLevel - embedLevel;
		final float zoomScale = (zoomRate+1);
		
		// Each slice is poiSize/threadCount+1 long, with its end clamped to poiSize. For example,
		// 10 markers on 4 threads give slices 0-3, 3-6, 6-9 and 9-10. With 2 markers, the later
		// slices start past the end and loop zero times, but they still count down. Each task
		// writes only its own indexes, and the latch await makes those writes visible to this
		// thread.
		int length = poiSize/threadCount+1;
		final CountDownLatch latch = new CountDownLatch(threadCount);
		for (int i = 0 ; i < threadCount; i++) {
			if (executor.isShutdown()){ break;}
			final int start = i*length;
			final int end = (i+1)*length > poiSize ? poiSize : (i+1)*length;
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					
					for (int j = start;j<end;j++){
						MarkerInfo poi = markers.get(j);
						// With an annotation angle of 30 and a camera direction of 45, the stored
						// angle is -75. A tile scale of 64 over a sprite width of 32 gives 2, and
						// times zoomScale 1.3 and a zoom scale of 1 that makes 2.6.
						final float angle = poi.getAngle() + direction;
						poiXSprite[j] = (int) poi.getVector().x;
						poiYSprite[j] = (int) poi.getVector().y;
						poiXLongitude[j] = poi.getLocation().getLongitudeMillSec();
						poiYLatitude[j] = poi.getLocation().getLatitudeMillSec();
						poiAngles[j] = -angle;
						float t2 = poi.getTileScale()/style.getSpriteWidth();
						float t3 = zoomScale * t2 *poi.getZoomScale();
						poiScales[j]=t3;
					}
					latch.countDown();
				}
			});
		}

		// If the wait is interrupted, this region's batch is dropped without being drawn.
		try {
			latch.await();
		} catch (InterruptedException e) {
			return;
		}
		NTNvGLSpriteBatchBuilder builder = new NTNvGLSpriteBatchBuilder(poiSize,true,style.getTextureWidth(),style.getTextureHeight(),style.getSpriteWidth(),style.getSpriteHeight());
		builder.setTexArray(poiXSprite, poiYSprite);
		builder.setLocationArray(poiXLongitude, poiYLatitude);
		builder.setAngleArray(poiAngles);		
		builder.setScaleArray(poiScales);
		
		// Each marker gets 18 vertex floats and 12 texture floats. build returns the face count
		// that drawSprites needs, and the native builder is released right after.
		float vertices[] = new float[18 * poiSize];
		float textures[] = new float[12 * poiSize];
		int faceCount = builder.build(camera, vertices, textures);
		builder.destroy();
		
		// カメラを透視投影に設定する
		camera.setProjectionPerspective();
		style.drawSprites(gl,faceCount,BufferUtils.createFloatBuffer(vertices),BufferUtils.createFloatBuffer(textures));
	}

	@Override
	protected void drawLayer(GL11 gl, MapRenderContext context) {
		if (styles == null){return;}

		// キャッシュコピー
		Map <NTMapRegion, List<MarkerInfo>> markers = new HashMap<>();
		// The copy uses new lists, so the culling below removes entries without touching the
		// stored markers. The lock is also released before any drawing starts.
		synchronized (markersByRegion){
			for (Map.Entry<NTMapRegion, List<MarkerInfo>> entry : markersByRegion.entrySet()){
				markers.put(entry.getKey(), new LinkedList <MarkerInfo>(entry.getValue()));
			}
		}
		
		MapGLCamera glCamera = renderContext.getGLCamera();

		for (Map.Entry<NTMapRegion, List<MarkerInfo>> entry : markers.entrySet()){
			
			RegionStyle style = styles.get(entry.getKey());
			
			if (style == null){ continue; }
			
			// The culling camera is reset from the GL camera for each region, because
			// setClientSize widens it by that region's sprite size and the widening would
			// otherwise pile up. For example, a 1080x1920 view with 64x64 sprites is filtered as
			// 1144x1984.
			camera.set(glCamera);
			
			float viewWidth = camera.getClientWidth() + style.getSpriteWidth();
			float viewHeight = camera.getClientHeight() + style.getSpriteHeight();
			
			// テクスチャは画面よりも大きく描くので、カメラの範囲フィルタも大きくする
			camera.setClientSize(viewWidth, viewHeight);
			
			// 画面外のマーカーを除外する
			Iterator<MarkerInfo> iterator = entry.getValue().iterator();
			while (iterator.hasNext()){
				MarkerInfo marker = iterator.next();
				if (!camera.isLocationInView(marker.getLocation())){
					iterator.remove();
				}
			}
			
			drawBatch(gl,glCamera,style,entry.getValue());
		}
	}

	@Override
	public void onUnload() {}

	@Override
	public void onDestroy() {
		executor.shutdown();
	}

	/**
	 * Each region's list is created on first use, and adding the same marker twice stores it
	 * twice. The redraw is requested after the lock is released.
	 */
	public void addMarkers(LinkedList<MarkerInfo> newMarkers){
		synchronized (markersByRegion){
			for (MarkerInfo marker : newMarkers){
				NTMapRegion region = marker.getRegion();
				if (!markersByRegion.containsKey(region)){
					markersByRegion.put(region,Collections.synchronizedList(new LinkedList <MarkerInfo>()));
				}
				markersByRegion.get(region).add(marker);
			}
		}
		
		requestRedraw();
	}
	
	/**
	 * Removes one matching entry per marker through List.remove. Regions without a list are
	 * ignored, and lists that end up empty remain in the map.
	 */
	public void removeMarkers(LinkedList<MarkerInfo> newMarkers){
		synchronized (markersByRegion){
			for (MarkerInfo marker : newMarkers){
				NTMapRegion region = marker.getRegion();
				if (markersByRegion.containsKey(region)){
					markersByRegion.get(region).remove(marker);
				}
			}
		}
		
		requestRedraw();
	}
	
	public void setRegionStyle(NTMapRegion region, RegionStyle style) {
		this.styles.put(region, style);
	}

	@Override
	protected boolean handleLayerTouch(NTTouchEvent event) {
		return false;
	}

}
