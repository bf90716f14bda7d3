/*
 * Computes the tile list for a camera. When the camera tilts past 45 degrees, it also computes a
 * second list from a copy of the camera held at 45 degrees with a taller viewport. updateTiles
 * fills both lists, and getTileList returns only the list for the real camera.
 */
package map;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTileScanner;
import com.sysazo.components.map3.type.TileCoord;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link NTNvCamera カメラ}の状態から、取得すべきタイル範囲を決定します。
 */
public class TiltAwareTileScanner extends NTNvTileScanner {
	private List<TileCoord> tiles = new LinkedList<TileCoord>();
	private List<TileCoord> tiltFallbackTiles = new LinkedList<TileCoord>();
	private NTNvGLCamera tiltCamera = new NTNvGLCamera();
	
	public boolean updateTiles(NTNvCamera camera, NTDatum datum) {
		int level = (int)camera.getTileZoomLevel();
		if(!super.update(camera, level, datum)) {
			return false;
		}
		// Copies the parent's result before the second update runs on this same scanner.
		tiles.clear();
		tiles.addAll(super.getTileList());
		
		if (camera.getTilt() > 45.0f) {
			// チルトを45度に抑え、縦方向を1.4倍に広げたカメラで範囲を再計算
			tiltCamera.set(camera);
			tiltCamera.setTilt(45.0f);
			// Only the height is scaled, so a 600-pixel-high view becomes 840.
			tiltCamera.setClientSize(tiltCamera.getClientWidth(), tiltCamera.getClientHeight() * 1.4f);
			if (!super.update(tiltCamera, (int)tiltCamera.getTileZoomLevel(), datum)) {
				return false;
			}
			tiltFallbackTiles.clear();
			tiltFallbackTiles.addAll(super.getTileList());
		} else {
			tiltFallbackTiles.clear();
			tiltFallbackTiles.addAll(tiles);
		}
		return true;
	}

	/**
	 * Returns the live list, which each successful updateTiles clears and refills.
	 */
	@Override
	public List<TileCoord> getTileList() {
		return tiles;
	}
}
