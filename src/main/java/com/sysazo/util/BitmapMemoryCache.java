package com.sysazo.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache backed by an LruCache. It is kept in a retained fragment so it survives
 * Activity recreation.
 */
public class BitmapMemoryCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> memCache;

    private BitmapMemoryCache(int cacheSizeKb) {
        initCache(cacheSizeKb);
    }

    /**
     * 端末の標準MemoryCacheSizeKbを取得する
     * @param percent       比率
     * @return              Memory Cacheサイズ
     */
    public static int computeCacheSizeKb(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }
        // The limit is in KB of the heap ceiling. With a 256 MB max heap and 0.15, this gives
        // round(39321.6) = 39322 KB.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * 指定したメモリキャッシュサイズでキャッシュインスタンスを作成する
     * @param fragmentManager       FragmentManager
     * @param cacheSizeKb           Memory Cacheサイズ
     * @return                      Memory Cache
     */
    private static BitmapMemoryCache getOrCreateCache(FragmentManager fragmentManager, int cacheSizeKb) {
        RetainFragment mRetainFragment = null;
        BitmapMemoryCache cache = null;
        // With a null manager, a fresh unshared cache is built on every call.
        if (fragmentManager != null) {
            // アプリの全画面で共通のキャッシュフラグメントが存在するかチェックして、キャッシュを取得する
            mRetainFragment = getRetainFragment(fragmentManager, "bitmap_cache");
            cache = (BitmapMemoryCache) mRetainFragment.getValue();
        }

        // キャッシュが存在しなければ新しくキャッシュを作成する
        if (cache == null) {
            // cacheSizeKb is used only when the cache is first created. Later calls return the
            // existing cache whatever size they pass.
            cache = new BitmapMemoryCache(cacheSizeKb);
            if (mRetainFragment != null) {
                // キャッシュを作成したらフラグメントにセットする
                mRetainFragment.setValue(cache);
            }
        }
        return cache;
    }

    /**
     * キャッシュ用フラグメントの取得処理
     * @param fm                FragmentManager
     * @param retainFragmentTag Fragmentのtag
     * @return                  キャッシュ保持用フラグメント
     */
    private static RetainFragment getRetainFragment(FragmentManager fm, String retainFragmentTag) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(retainFragmentTag);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commitNowAllowingStateLoss adds the fragment at once, so a later lookup by tag finds
            // it, even after the Activity state is saved, without throwing. While the manager is
            // already executing transactions (e.g. from a fragment's onCreateView) commitNow is not
            // allowed, so the add is only queued there.
            try {
                fm.beginTransaction().add(fragment, retainFragmentTag).commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                fm.beginTransaction().add(fragment, retainFragmentTag).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    /**
     * ビットマップをキャッシュに追加する
     * @param key       キャッシュに追加するkey
     * @param bitmap    キャッシュに追加する画像
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        synchronized (memCache) {
            // An existing entry is kept, not replaced. The lock makes the check and put one step.
            if (memCache.get(key) == null) {
                // キャッシュに追加
                memCache.put(key, bitmap);
            }
        }
    }

    /**
     * 指定したKeyに関係するビットマップを取得する
     * @param key 画像を取得するKey
     * @return キャッシュされた画像
     */
    public Bitmap getCachedBitmap(String key) {
        if (key != null) {
            synchronized (memCache) {
                Bitmap memBitmap = memCache.get(key);
                if (memBitmap != null) {
                    return memBitmap;
                }
            }
        }
        return null;
    }

    /**
     * 指定した画像のバイト数を取得する
     * @param bitmap    画像
     * @return          バイト数
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * 画像キャッシュのインスタンスを取得する
     * @param fragmentManager   FragmentManager
     * @return                  BitmapMemoryCache
     */
    public static BitmapMemoryCache getInstance(FragmentManager fragmentManager) {
        return getInstanceWithPercent(fragmentManager, 0.15f);
    }

    private static BitmapMemoryCache getInstanceWithPercent(FragmentManager fragmentManager, float percent) {
        return getOrCreateCache(fragmentManager, computeCacheSizeKb(percent));
    }

    /**
     * 画像のキャッシュ領域を確保
     * @param cacheSizeKb   画像キャッシュサイズ
     */
    private void initCache(int cacheSizeKb) {
        memCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in KB to match the KB limit. Bitmaps under 1 KB still count as 1, so
                // every entry counts toward the limit.
                int byteCount = getBitmapSize(bitmap) / 1024;
                return byteCount == 0 ? 1 : byteCount;
            }
        };
    }

    /**
     * キャッシュ保持用フラグメント
     */
    public static class RetainFragment extends Fragment {
        private Object retainedValue;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment, and the cache it holds, across configuration changes.
            setRetainInstance(true);
        }

        /**
         * キャッシュを取得する
         * @return  保持しているオブジェクト
         */
        public Object getValue() {
            return retainedValue;
        }

        /**
         * キャッシュをセットする
         * @param value 保持するオブジェクト
         */
        public void setValue(Object value) {
            retainedValue = value;
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        return getCachedBitmap(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        addBitmapToCache(key, bitmap);
    }
}
