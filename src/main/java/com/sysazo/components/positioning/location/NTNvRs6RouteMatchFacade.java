/*
 * Forwards route matching to native functions in the Positioning library, which the static
 * initializer loads before any native method can run. Route changes (setting a route with or
 * without link direction, or deleting it) each take the write lock of one shared
 * ReentrantReadWriteLock, call the native function, record the route state as 2, 1 or 0, and
 * release the lock in a finally block. getOnRouteMeshID and setMaxOnRouteMeshNum take no lock
 * themselves. A caller that must not overlap a route change brackets its calls with lockRead and
 * unlockRead.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.routesearch.guidance.NTGuidanceOnRouteMeshIDResult;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * NDKのRouteMatchFacadeと橋渡しするクラス.
 */
public class NTNvRs6RouteMatchFacade {

    /** 経路の設定状態(0:未設定, 1:リンク方向指定なし経路, 2:リンク方向指定あり経路) */
    private static int routeState;

    /**
     * Shared by every route change and by the public lock methods. A thread holding the read lock
     * must release it before calling a route setter, because a read lock cannot be upgraded to the
     * write lock and the call would block.
     */
    private static ReentrantReadWriteLock routeLock;

    static {
        System.loadLibrary("Positioning");

        routeState = 0;

        routeLock = new ReentrantReadWriteLock();
    }

    /**
     * 経路を削除.
     */
    public static void deleteRoute() {
        lockWrite();
        try {
            ndkNvRs6RouteMatchFacadeDeleteRoute();
            // The state is updated only after the native call returns; if that call throws, the
            // finally block still releases the lock and the previous state is kept.
            routeState = 0;
        } finally {
            unlockWrite();
        }
    }

    /**
     * マッチング対象経路(リンク方向指定あり).
     * @param route 経路
     */
    public static void setForwardRoute(long route) {
        lockWrite();
        try {
            ndkNvRs6RouteMatchFacadeSetForwardRoute(route);
            routeState = 2;
        } finally {
            unlockWrite();
        }
    }

    /**
     * マッチング対象経路(リンク方向指定なし).
     * @param route 経路
     */
    public static void setRoute(long route) {
        lockWrite();
        try {
            ndkNvRs6RouteMatchFacadeSetRoute(route);
            routeState = 1;
        } finally {
            unlockWrite();
        }
    }

    /**
     * オンルートしているメッシュIDを取得
     * @param posTime POS_TIME
     * @param result 結果格納用配列
     * @return オンルートしたメッシュ数
     */
    public static int getOnRouteMeshID(int posTime,
                                       NTGuidanceOnRouteMeshIDResult[] result) {
        // The return value is the count of mesh IDs written into result, per the Javadoc; this
        // call does not take the lock.
        return ndkNvRs6RouteMatchFacadeGetOnRouteMeshID(posTime, result);
    }

    /**
     * Each lockRead call must be paired with one unlockRead call on the same thread; unlocking a
     * lock the thread does not hold throws IllegalMonitorStateException.
     */
    public static void lockRead() {
        routeLock.readLock().lock();
    }

    public static void unlockRead() {
        routeLock.readLock().unlock();
    }

    public static void setMaxOnRouteMeshNum(int maxOnRouteMeshNum) {
        ndkNvRs6RouteMatchFacadeSetMaxOnRouteMeshNum(maxOnRouteMeshNum);
    }

    /**
     * The write lock is reentrant, so a thread holding it through lockWrite can still call
     * setRoute, setForwardRoute or deleteRoute without blocking.
     */
    public static void lockWrite() {
        routeLock.writeLock().lock();
    }

    public static void unlockWrite() {
        routeLock.writeLock().unlock();
    }

    private static native void ndkNvRs6RouteMatchFacadeDeleteRoute();

    private static native void ndkNvRs6RouteMatchFacadeSetForwardRoute(long route);

    private static native void ndkNvRs6RouteMatchFacadeSetRoute(long route);

    private static native int ndkNvRs6RouteMatchFacadeGetOnRouteMeshID(int posTime,
                                                                       NTGuidanceOnRouteMeshIDResult[] result);

    private static native void ndkNvRs6RouteMatchFacadeSetMaxOnRouteMeshNum(int maxOnRouteMeshNum);
}
