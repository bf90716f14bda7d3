/*
 * Loads tile bitmaps on a background worker for the parent map. Each enqueue call stores one list
 * of tiles and schedules one run, and each run takes the oldest stored list, decodes every tile
 * that is not yet ready and still in view, stores the bitmap on the tile and asks the map to
 * redraw. A tile is read from the grayscale cache directory, from the per-scale ZIP archives
 * opened by reloadZipTiles, or from a file or asset, with an optional empty-tile image as
 * fallback. run loads nothing until reloadZipTiles has captured the map parameter, and release
 * drops that parameter, recycles pending tiles and closes the archives.
 */
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import app.worker.WorkerThread;
import app.worker.ZipFileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * タイル読み込みタスク.
 */
public class TileLoadTask implements Runnable {

    // 親マップ
    private final TileImageMapFunction map;

    // スレッド
    private final WorkerThread queue;

    // 待機リスト
    private final List<ArrayList<Tile>> pendingTasks =
            Collections.synchronizedList(new ArrayList<ArrayList<Tile>>());

    // キャッシュ
    private ZipFileManager cache = new ZipFileManager();

    // 処理ワーク
    private TileImageMapParameter parameter;

    // グレースケール指定
    private boolean grayScale = false;

    /**
     * コンストラクタ.
     *
     * @param map
     *                親マップ
     */
    TileLoadTask( TileImageMapFunction map ) {
        this.map = map;
        // The worker thread runs this task's run method once per execute call; clearPending stops
        // it.
        queue = new WorkerThread( TileLoadTask.class.getName() );
    }

    /**
     * Decodes one tile image as RGB_565 and converts it to gray when grayScale is set. The stream
     * is closed in every case, even when decoding throws. A null decode gives a null result on
     * both paths, because toGrayScale catches the failure and returns null.
     */
    static Bitmap decodeBitmap( InputStream stream, boolean grayScale ) throws IOException {

        Bitmap cacheImg = null;
        Bitmap newTile = null;

        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPurgeable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            if ( grayScale ) {
                // A mutable decode lets toGrayScale write pixels in place instead of copying the
                // bitmap and recycling the original.
                opt.inMutable = true;
            }

            cacheImg = BitmapFactory.decodeStream( stream, null, opt );

            if ( grayScale ) {
                newTile = toGrayScale( cacheImg );
            } else {
                newTile = cacheImg;
            }

        } finally {
            if ( stream != null ) {
                stream.close();
            }
        }

        return newTile;
    }

    /**
     * タイル画像名指示子の置換.
     *
     * @param format
     *                置換前の文字列
     * @param scale
     *                スケール
     * @param row
     *                行
     * @param col
     *                列
     * @return 置換後の文字列
     */
    static String formatTileName( String format, int scale, int row, int col ) {

        // replaceAll reads each token as a regular expression, and these tokens hold no special
        // characters, so they match literally. For example "t_%scale%_%row%_%col%.png" with row 3
        // and column 5 becomes t_<s>_3_5.png, where s is the value TileImageMapFunction.negate
        // returns for scale.
        String fileName
                = format.replaceAll( "%scale%", String
                        .valueOf( TileImageMapFunction.negate( scale ) ) ).replaceAll( "%row%",
                        String.valueOf( row ) ).replaceAll( "%col%", String.valueOf( col ) );

        return fileName;
    }

    /**
     * タイルの保存状態チェック.
     *
     * @param param
     *          ロードするマップのパラメータ
     * @return 存在するタイルファイルの数
     */
    public static int countCachedTiles( TileImageMapParameter param ) {

        // Without a ZIP name this counts single tile files, the sum over all scales of rows times
        // columns. With a ZIP name it counts only the per-scale archives present, at most max -
        // min + 1.
        int count = 0;

        String path = param.getTileImageParentDirPath();
        File file;
        String fileName;

        String format = param.getTileImageName();
        String zip = param.getTileImageZipFileName();
        boolean useZip = !TextUtils.isEmpty( zip );
        if ( !useZip ) {
            int min = param.getMinScale();
            int max = param.getMaxScale();
            for ( int scale = min; scale <= max; scale++ ) {
                int size = TileImageMapFunction.getZoomFactor( scale );
                // Integer division drops any partial row or column. With 10 rows and a zoom factor
                // of 4, only rows 0 and 1 are checked.
                int rows = param.getRowNum() / size;
                int cols = param.getColNum() / size;
                for ( int row = 0; row < rows; row++ ) {
                    for ( int col = 0; col < cols; col++ ) {
                        fileName = formatTileName( format, scale, row, col );
                        file = new File( TileFileUtil.buildPath(path, fileName, null) );
                        if ( file.isFile() && file.exists() ) {
                            count += 1;
                        }
                    }
                }
            }
        } else {
            int min = param.getMinScale();
            int max = param.getMaxScale();
            for ( int scale = min; scale <= max; scale++ ) {
                // Archive names use the scale multiplied by -1, the same value reloadZipTiles uses
                // when it opens them, so scale 2 looks for the name built with -2.
                fileName = zip.replaceAll( "%scale%", String.valueOf( scale * -1 ) );
                file = new File( TileFileUtil.buildPath( path, fileName, null ) );
                if ( file.isFile() && file.exists() ) {
                    count += 1;
                }
            }
        }

        return count;
    }

    /**
     * グレースケールタイルのキャッシュ保存先を取得する.
     *
     * @param context
     *                Context
     * @param param
     *                ロードするマップのパラメータ
     * @return キャッシュ保存先
     */
    public static String getGrayScaleCacheDir( Context context, TileImageMapParameter param ) {

        String cacheDir = param.getGrayScaleCacheDirName();

        // グレースケールキャッシュ名が未指定の場合は指定しない
        if ( TextUtils.isEmpty( cacheDir ) ) {
            // A null result turns off grayscale caching in loadTileBitmap.
            return null;
        }

        if ( param.isAssets() ) {
            // アセット指定の場合は内部ストレージのフォルダ
            File filesDir = context.getFilesDir();
            // Assets cannot be written to, so the cache goes under the parent of getFilesDir, the
            // app's data directory, as <data dir>/<cache name>.
            return TileFileUtil.buildPath( filesDir.getParent(), cacheDir, null );
        } else {
            // ローカルの場合は地図指定と同じフォルダ
            String parentDir = param.getTileImageParentDirPath();
            return TileFileUtil.buildPath( parentDir, cacheDir, null );
        }
    }

    /**
     * カラー画像のグレースケール変換.
     * ※画像入力ストリームからデコードした場合のBitmapはImmutable(変更不可)のため、変更可能なMutableな画像に変換する。
     *
     * @param bmpOriginal
     *                変換前のカラーBitmap
     * @return 変換後のグレースケールBitmap
     */
    static Bitmap toGrayScale( Bitmap bmpOriginal ) {

        try {
            Bitmap bitmap;

            // 画像ストリームからデコードした場合のBitmapはImmutable(変更不可)のため、変更可能なMutableに変換
            if ( bmpOriginal.isMutable() ) {
                bitmap = bmpOriginal;
            } else {
                // The mutable copy takes the place of the input, and the input is recycled here. A
                // caller must therefore use only the returned bitmap.
                bitmap = bmpOriginal.copy( Bitmap.Config.RGB_565, true );
                bmpOriginal.recycle();
            }

            // RGB_565の場合 色は5bit=31, 6bit=63, 5bit=31段階となる

            int width;
            int height;
            height = bitmap.getHeight();
            width = bitmap.getWidth();

            // Two full-size int buffers are allocated. A 256 by 256 tile needs 256 KB for each,
            // 512 KB in total.
            int[] pixels = new int[width * height];
            int[] gray_pixels = new int[width * height];

            bitmap.getPixels( pixels, 0, width, 0, 0, width, height );

            // Integer form of the luma weights 0.299, 0.587 and 0.114, scaled over 10000.
            final int WEIGHT = 10000; // 整数計算の重み
            final int rW = 2990; // 整数計算のR係数
            final int gW = 5870; // 整数計算のG係数
            final int bW = 1140; // 整数計算のB係数

            for ( int y = 0; y < height; y++ ) {
                for ( int x = 0; x < width; x++ ) {

                    int col = pixels[y * width + x];
                    // Each term is truncated on its own. Pure red gives 2990*255/10000 = 76, pure
                    // green 149 and pure blue 29, so white sums to 254, not 255.
                    int rgb = (rW * Color.red( col ) / WEIGHT) + (gW * Color.green( col ) / WEIGHT)
                            + (bW * Color.blue( col ) / WEIGHT);

                    gray_pixels[y * width + x] = Color.rgb( rgb, rgb, rgb );

                }
            }

            bitmap.setPixels( gray_pixels, 0, width, 0, 0, width, height );

            return bitmap;
        } catch ( Exception e ) {

            // Any failure, including a null input, is logged and returned as a null bitmap.
            e.printStackTrace();

        }

        return null;
    }

    /**
     * タイル画像の取得.
     *
     * @param context
     *            Context
     * @param path
     *            タイル画像のパス
     * @param isAssets
     *            アセットからの取得か
     * @param grayScale
     *            グレースケールか
     * @return 取得したタイルビットマップ
     */
    static Bitmap decodeTile( Context context, String path, boolean isAssets, boolean grayScale ) {

        // Any open or decode failure, such as a missing file, returns null, which lets
        // loadTileBitmap fall back to the empty-tile image.
        try {
            InputStream is;
            if ( isAssets ) {
                is = TileFileUtil.openAssetStream( context, path );
            } else {
                is = TileFileUtil.openFileStream( null, path );
            }

            return decodeBitmap( is, grayScale );

        } catch ( Exception e ) {
            return null;
        }

    }

    /**
     * キャッシュからタイル画像の取得.
     *
     * @param context
     *                Context
     * @param cache
     *                キャッシュ
     * @param scale
     *                スケール
     * @param fileName
     *                タイル画像のファイル名
     * @param grayScale
     *                グレースケールか
     * @return 取得したタイルビットマップ
     */
    static Bitmap decodeFromCache( Context context, ZipFileManager cache, int scale, String fileName, boolean grayScale ) {
        try {
            // Any exception from the entry lookup or the decode returns null.
            InputStream is = cache.getEntryStream( scale, fileName );
            return decodeBitmap( is, grayScale );
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     * タイル画像の読み込み.
     *
     * @param context
     *                Context
     * @param cache
     *                キャッシュ
     * @param param
     *                ロードするマップのパラメータ
     * @param scale
     *                スケール
     * @param row
     *                行
     * @param col
     *                列
     * @param grayScale
     *                グレースケールか
     * @return 取得したタイルビットマップ
     */
    static Bitmap loadTileBitmap( Context context, ZipFileManager cache, TileImageMapParameter param, int scale, int row, int col, boolean grayScale ) {

        // Sources are tried in order: the grayscale cache file, then the ZIP entry or the file or
        // asset, then the empty-tile image. A gray result from the later sources is then written
        // back to the cache.
        if ( param == null ) {
            return null;
        }

        Bitmap tile = null;

        String cacheDirPath = param.getGrayScaleCacheDirName();
        boolean useGrayScaleCache = !TextUtils.isEmpty( cacheDirPath );
        if ( grayScale && useGrayScaleCache ) {
            cacheDirPath = TileFileUtil.buildPath( getGrayScaleCacheDir( context, param ),
                    grayScaleCacheName( scale, row, col ), null );
            // The cached file is already gray and lies on local storage, so it is read as a plain
            // file with no conversion.
            tile = decodeTile( context, cacheDirPath, false, false );
            if ( tile != null ) {
                return tile;
            }
        }

        String path = param.getTileImageParentDirPath();
        String format = param.getTileImageName();
        String zipped = null;
        String filePath;

        // ZIP mode is chosen by the state of the archives opened through reloadZipTiles, not by
        // the parameter's ZIP name.
        boolean useZip = cache.hasFiles();

        filePath = formatTileName( format, scale, row, col );

        if ( useZip ) {
            zipped = filePath;
            // The archive key passed in is the negated scale.
            tile = decodeFromCache( context, cache, TileImageMapFunction.negate( scale ), zipped, grayScale );
        } else {
            // ファイルを読み込む
            tile = decodeTile( context, TileFileUtil.buildPath( path, filePath, null ), param.isAssets(), grayScale );
        }

        // なかったときに何か画像表示
        if ( tile == null ) {
            // The empty-tile image is read from the parent directory or the assets even in ZIP
            // mode, and it is turned gray like a real tile.
            String zippedEmpty = param.getEmptyTileImageName();
            if ( !TextUtils.isEmpty( zippedEmpty ) ) {
                tile = decodeTile( context, TileFileUtil.buildPath(path, zippedEmpty,
                        null) , param.isAssets(), grayScale );
            }
        }

        // グレースケールキャッシュの存在しないタイルを作成
        if ( tile != null && grayScale && useGrayScaleCache ) {
            // A tile that came from the empty-tile fallback is also saved under this tile's cache
            // name, so later grayscale loads of the tile read the cached placeholder.
            cacheDirPath = getGrayScaleCacheDir( context, param );
            if ( !TextUtils.isEmpty( cacheDirPath ) ) {
                File cacheDir = new File( cacheDirPath );
                if ( !cacheDir.exists() ) {
                    cacheDir.mkdirs();
                }
                File cacheFile = new File( cacheDir, grayScaleCacheName( scale, row, col ) );
                try {
                    TileFileUtil.saveBitmap( tile, cacheFile );
                } catch ( IOException e ) {
                    // タイルは表示できるので保存処理でエラーが出ても無視する
                }
            }
        }

        return tile;
    }

    /**
     * For scale 2, row 3 and column 4 the name is gs_s2_r3_c4. Here y is the row and x the column.
     */
    static String grayScaleCacheName( int scale, int y, int x ) {
        return "gs_s" + scale + "_r" + y + "_c" + x;
    }

    /**
     * 未処理タスクのクリア.
     */
    void clearPending() {
        // Iterating a synchronizedList needs the list's own lock, so enqueue cannot add a list
        // while the stored tiles are recycled.
        synchronized ( pendingTasks ) {
            int size = pendingTasks.size();
            if ( size > 0 ) {
                ArrayList<Tile> pending;
                for ( int index = 0; index < size; index++ ) {
                    pending = pendingTasks.get( index );
                    map.recycleTiles( pending, true );
                }
                pendingTasks.clear();
            }
        }

        // 未処理タスクの中止
        queue.stop();
    }

    /**
     * 処理の解除.
     */
    void release() {

        // 親マップ解除
        parameter = null;

        // 未処理タスクのクリア
        clearPending();

        // キャッシュクローズ
        cache.closeAll();
    }

    /**
     * タイルの読み込み.
     */
    void reloadZipTiles() {
        // ZIPファイルキャッシュの初期化
        cache.closeAll();

        // 動作parameterの確保
        parameter = map.getParameter();
        // run reads this snapshot. Until a call here has stored a non-null parameter, run returns
        // without loading.
        if ( parameter == null ) {
            return;
        }

        // タイルZIPファイルの取得
        String zipFileName = parameter.getTileImageZipFileName();
        if ( TextUtils.isEmpty( zipFileName ) ) {
            return;
        }

        // タイルZIPファイルの読み込み
        String path = parameter.getTileImageParentDirPath();
        // Example: min 1, max 3 and the name t_%scale%.zip open t_-1.zip, t_-2.zip and t_-3.zip
        // under the keys -1, -2 and -3.
        int min = parameter.getMinScale();
        int max = parameter.getMaxScale();
        for ( int scale = min; scale <= max; scale++ ) {
            String fileName = zipFileName;

            int sc = scale * -1;

            fileName = fileName.replaceAll( "%scale%", String.valueOf( sc ) );
            try {
                cache.open( sc, TileFileUtil.buildPath(path, fileName, null) );
            } catch ( IOException e ) {
                // 開けないZIPファイルは読み飛ばす
                continue;
            }
        }
    }

    /**
     * タイル読み込みの開始.
     *
     * @param pendingList
     *                読み込むタイルのリスト
     */
    public void enqueue( ArrayList<Tile> pendingList ) {

        // 引数チェック
        if ( map.isParameterNull() ) {
            // With no parameter nothing is queued, and the earlier lists are recycled instead.
            clearPending();
            return;
        }

        // タイル読み込み待機リストに追加
        pendingTasks.add( pendingList );

        // タイル読み込みタスク開始
        queue.execute( this );
    }

    @Override
    public void run() {

        // スレッド動作
        boolean refreshNeeded = false;
        try {

            // 引数チェック
            if ( map.isParameterNull() ) {
                // The map lost its parameter between enqueue and this run, so both the queued
                // lists and the shown tiles are cleared.
                clearPending();
                map.clearTiles( true );
                return;
            }

            // 動作parameterが設定されていない場合は何もしない
            TileImageMapParameter localparam = parameter;
            // Read once into a local, so a release that nulls the field during the pass does not
            // affect the loads below.
            if ( localparam == null ) {
                return;
            }

            // 処理タイルリストを取得
            ArrayList<Tile> tileList = pendingTasks.get( 0 );
            // Each run removes one list, the oldest, which pairs with one execute per enqueue. If
            // the list is empty, get throws and the catch below clears the pending work.
            pendingTasks.remove( tileList );

            // 処理タイルリストが取れない場合は何もしない
            if ( tileList == null ) {
                return;
            }

            // Keeps this pass's bitmaps so they can be recycled if the map is cleared before the
            // pass ends.
            ArrayList<Bitmap> loadedTiles = new ArrayList<Bitmap>();

            // 処理タイルループ
            for ( int tileIndex = 0, size = tileList.size(); (tileIndex < size) && (!map.isParameterNull()); tileIndex++ ) {
                Tile tile = tileList.get( tileIndex );
                // Tiles that are already ready, or that have scrolled out of view, are skipped
                // without loading.
                if ( !tile.readyToDraw && map.isTileInView( tile ) ) {

                    // タイルを取得
                    Bitmap loadedTile = loadTileBitmap( map.getContext(), cache, localparam, tile.scale, tile.row, tile.col, grayScale );
                    // The tile is marked ready even when loading gave null, so later passes skip
                    // it at the check above.
                    tile.readyToDraw = true;

                    // ロード画像を保持
                    tile.bitmap = loadedTile;
                    if ( loadedTile != null ) {
                        loadedTiles.add( loadedTile );
                    }
                }

                // クリアチェック(途中break-1)
                if ( map.isParameterNull() ) {
                    break;
                }
            }

            // GC実行
            if ( !map.isInertiaRunning() && !map.isMovingScrolling() ) {
                // Collection is requested only while the map is neither running inertia nor moving
                // a scroll.
                System.gc();
            }

            // クリアチェック(途中break-2)
            if ( map.isParameterNull() ) {

                // ロード画像が保持されないようにここでrecycleする
                for ( Bitmap bm : loadedTiles ) {
                    bm.recycle();
                }
                loadedTiles.clear();

                // 未処理タスクのクリア
                clearPending();

                // 表示中のタイルをクリア
                map.clearTiles( true );

                return;
            }

            // 再描画依頼
            refreshNeeded = true;
            // Only the tracking list is emptied; the bitmaps stay referenced by their tiles.
            loadedTiles.clear();

        } catch ( Exception e ) {

            // 未処理タスクのクリア
            clearPending();

        }

        // 再描画要求
        if ( refreshNeeded && !map.isInertiaRunning() && !map.isMovingScrolling() ) {
            // No redraw is requested from here while inertia or scrolling is running.
            map.invalidateView( true );
        }
    }

}
