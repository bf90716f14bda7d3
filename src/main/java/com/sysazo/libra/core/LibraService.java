/*
 * Runs an Android bound service that owns the navigation components (route searcher, navigation
 * engine, voice media player, GPS log manager and two kinds of route simulator) and drives a state
 * machine of NavigationStateListener states kept in mStateMap. Clients call bindService; on the
 * first connection, connectService initializes the service with the callback's setting and then
 * hands the instance back. Engine callbacks update the navigation flags and simulators, then reach
 * the current state as TimedTasks posted in order to a main-looper Handler. Public commands
 * (start, pause, resume, stop, reroute) become StateEvents delivered by StateTask, which holds
 * mChangeStateWaitLock so they do not interleave with changeState. initialize must complete before
 * changeState, which throws until then.
 */
package com.sysazo.libra.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gpslog.GpsLogManager;
import app.gpslog.GpsLogStageChain;
import app.navi.state.NavigateState;
import app.navi.state.InitState;
import app.navi.state.NormalState;
import app.navi.state.PauseState;
import app.navi.state.RerouteState;
import app.navigation.state.NavigationStateListener;
import app.navigation.state.StateExtras;
import logging.AppLog;
import util.EventPayloads;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.facade.factory.ComponentFactory;
import com.sysazo.components.facade.factory.NTGeneralizedComponentFactory;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.navi.navigation.NTRouteSimulation;
import com.sysazo.components.navi.navigation.RouteSimulator;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.PositioningDataConverter;
import com.sysazo.components.positioning2.location.PositioningResultListener;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.guidance.VoiceDataSource;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.core.handler.stage.CarRouteSearchStage;
import com.sysazo.libra.core.handler.stage.RouteCheckStage;
import com.sysazo.libra.core.handler.stage.SectionRouteSearchStage;
import com.sysazo.libra.exception.LibraComponentException;
import com.sysazo.libra.exception.LibraIllegalSettingException;
import com.sysazo.libra.exception.LibraNavigationException;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.helper.ForwardingListener;
import com.sysazo.libra.state.base.StateType;
import com.sysazo.libra.state.base.event.PlainEvent;
import com.sysazo.libra.state.base.event.PositioningEvent;
import com.sysazo.libra.state.base.event.IntParamEvent;
import com.sysazo.libra.state.base.event.RouteSectionEvent;
import com.sysazo.libra.state.base.event.GuidanceEvent;
import com.sysazo.libra.state.base.event.StateEvent;
import com.sysazo.libra.state.base.event.EmptyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ナビゲーションエンジンを操作するAndroid上で動作するサービス。
 * <p/>
 * 詳細な処理は{@link NavigationStateListener}を参照すること。また本クラスで利用可能な状態は
 * {@link StateType}で定義し、アプリケーションで任意に状態を追加することも可能。
 */
public abstract class LibraService extends Service implements NavigationContext, LibraRouteSearchHandler.GuidanceDataListener,
        LibraNavigationHandler.NavigationListener, VoiceDataSource, LibraServiceSetting.SettingListener {

    /**
     * サービスのインスタンスを保持するBinder.
     */
    public class LocalBinder extends Binder {

        /**
         * サービスインスタンスの取得
         *
         * @return サービスインスタンス
         */
        public LibraService getService() {
            // Returns the outer instance directly. onServiceConnected casts the received IBinder
            // to this class, so the connection works only when the binder is this object itself.
            return LibraService.this;
        }
    }

    /**
     * 音声再生の開始・終了に合わせてオーディオフォーカスを取得・開放するリスナー
     */
    public static class AudioFocusController implements NTMediaPlayer.PlaybackListener {

        /**
         * System audio service, looked up once in the constructor from the given context.
         */
        private AudioManager mAudioManager;
        /**
         * True only while this controller holds focus it was granted. It blocks a second request
         * during playback and an abandon when nothing is held.
         */
        private boolean mIsAudioFocus;
        /**
         * Master switch for focus handling. It starts false, so playback never touches audio focus
         * until setAudioFocusEnabled(true) is called.
         */
        private boolean mAudioFocusEnabled;

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         */
        public AudioFocusController(Context context) {
            // Both flags start false: no focus is held, and requests are ignored until focus
            // control is enabled.
            mIsAudioFocus = false;
            mAudioFocusEnabled = false;
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * 再生開始されたタイミングでオーディオフォーカスをリクエストする
         */
        @Override
        public void onStart() {
            // NTMediaPlayer calls this when a clip starts, because initializeComponent registers
            // this controller with setListener.
            requestAudioFocus();
        }

        /**
         * 再生終了されたタイミングでオーディオフォーカスを開放する。
         */
        @Override
        public void onFinish() {
            // Runs when playback finishes, so focus is held only for the length of a spoken
            // guidance.
            abandonAudioFocus();
        }

        /**
         * オーディオフォーカス取得要求
         */
        private synchronized void requestAudioFocus() {
            // With control disabled, playback never asks for focus.
            if (!mAudioFocusEnabled) {
                return;
            }
            // Focus is already held from an earlier clip, so no second request is made.
            if (mIsAudioFocus) {
                return;
            }

            // Asks for transient focus on the music stream, which lets other audio duck. The
            // listener is null, so later focus loss is not reported here. The flag is set only
            // when the request is granted; if it is refused, the next onStart tries again.
            if (mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mIsAudioFocus = true;
            }
        }

        /**
         * オーディオフォーカス放棄要求
         */
        public synchronized void abandonAudioFocus() {
            // When control is disabled, this does nothing. setAudioFocusEnabled(false) has already
            // released any held focus itself.
            if (!mAudioFocusEnabled) {
                return;
            }

            if (!mIsAudioFocus) {
                return;
            }

            // Passes the same null listener used in the request, so this releases the focus
            // obtained above.
            mAudioManager.abandonAudioFocus(null);
            mIsAudioFocus = false;
        }

        /**
         * オーディオフォーカスの制御を有効化する。無効時は取得要求も放棄要求も受け付けない無効化中に現在取得中のフォーカスは開放される
         *
         * @param isAudioFocus true:有効化
         */
        public synchronized void setAudioFocusEnabled(boolean isAudioFocus) {
            // The switch is stored first, so any request or abandon that follows sees the new
            // value.
            mAudioFocusEnabled = isAudioFocus;

            // Disabling releases held focus directly here, because abandonAudioFocus would return
            // early once the switch is false. Enabling does not request focus; the next playback
            // start does.
            if (!isAudioFocus) {
                if (!mIsAudioFocus) {
                    return;
                }

                mAudioManager.abandonAudioFocus(null);
                mIsAudioFocus = false;
            }
        }

        /**
         * オーディオフォーカスの制御が有効か無効かを返す
         *
         * @return true:有効
         */
        public synchronized boolean isAudioFocusEnabled() {
            return mAudioFocusEnabled;
        }
    }

    /**
     * Base log tag. It is taken from LibraService.class, so subclasses share it, and GetLogTag
     * appends a class name to it.
     */
    public static final String Tag = LibraService.class.getSimpleName();
    /**
     * Process-wide lock for initializing and terminating the shared NTTtsController, and for
     * reading and writing its owner hash below.
     */
    private static final Object sTtsInitializeLock = new Object();
    /**
     * Hash code of the service instance that last initialized the TTS controller.
     * terminateTtsController lets only that instance terminate it. It is 0 until TTS is
     * initialized with TTS enabled.
     */
    private static int sUseTtsLibraServiceHashCode = 0;

    /**
     * サービスと接続したときに呼び出されるコールバック。
     *
     * @param <S> LibraServiceを継承したサービスクラス
     */
    public interface ServiceBindingCallback<S extends LibraService> {

        /**
         * サービスが未初期化の場合に、初期化に利用する設定を返す。
         *
         * @return サービスの設定
         */
        LibraServiceSetting createSetting();

        /**
         * LibraServiceが初期化完了したタイミングで呼び出される。
         *
         * @param service 生成し、初期化済みのサービスのインスタンス
         */
        void onServiceReady(S service);

        /**
         * 切断されたときに呼ばれる
         */
        void onDisconnected();

        /**
         * 既定のActivityドライバを戻り値とする。
         *
         * @param service サービスのインスタンス
         * @return nullの場合は既定のドライバを変更しない
         */
        NavigationEventListener createActivityDriver(S service);
    }

    /**
     * Builds the connection used by both bindService overloads. On connect, it initializes the
     * service only if it is not initialized yet, using the callback's setting and a null factory.
     * It then calls onServiceReady, and finally lets the callback replace the default driver. If
     * any of the three caught exceptions occurs, it is only logged, and onServiceReady and the
     * driver step are skipped.
     */
    private static <T extends LibraService> ServiceConnection connectService(Context context, final ServiceBindingCallback<T> callback) {
        return new ServiceConnection() {
            @Override
            @SuppressWarnings("unchecked")
            public void onServiceConnected(ComponentName className, IBinder service) {
                // サービスに接続されたのでダウンキャストしてサービスオブジェクトを取得
                LocalBinder binder = (LocalBinder) service;
                try {
                    LibraService llservice = binder.getService();
                    // isAlreadyService reads mInit, and initialize throws on a second call. This
                    // check lets a rebind to a running service skip initialization.
                    if (!llservice.isAlreadyService()) {
                        llservice.initialize(callback.createSetting(), null);
                    }
                    // The unchecked cast to T depends on the class passed to bindService matching
                    // the callback's type parameter.
                    callback.onServiceReady((T) llservice);
                    NavigationEventListener activityDriver = callback.createActivityDriver((T) llservice);
                    if (activityDriver != null) {
                        // Only the default driver is replaced. It becomes the current driver the
                        // next time detachActivityDriver runs, for example from onUnbind.
                        llservice.mDefaultActivityDriver = activityDriver;
                    }
                } catch (LibraIllegalSettingException e) {
                    AppLog.error(Tag, e.getMessage());
                } catch (LibraComponentException e) {
                    AppLog.error(Tag, e.getMessage());
                } catch (LibraServiceException e) {
                    AppLog.error(Tag, e.getMessage());
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The system calls this when the service connection is lost; it is not called for
                // a normal unbind.
                callback.onDisconnected();
            }
        };
    }

    /**
     * ログ用のタグを返す
     *
     * @return サービスのタグにクラス名を付加したタグ
     */
    public static final String GetLogTag(Class c) {
        // For example, GetLogTag(NormalState.class) yields "LibraService#NormalState", because Tag
        // is always the base class's simple name.
        return Tag + "#" + c.getSimpleName();
    }

    /**
     * ステートチェンジと競合しないように現在のステートに対する処理を実行するタスク
     */
    public static abstract class StateTask extends TimedTask {

        /**
         * The service is passed to the TimedTask constructor; the cast in execute relies on it
         * coming back as param.
         */
        public StateTask(LibraService service) {
            super(service);
        }

        @Override
        final public void execute(Object param) {
            // param is the service given to the constructor, so a task reaches the state through
            // the service it was created for.
            LibraService service = (LibraService) param;

            // Logs only; isLocked does not take the lock. It reports that a state change is still
            // waiting for its onEnter task.
            if (service.mChangeStateWaitLock.isLocked()) {
                AppLog.info(Tag, "wait change state");
            }

            // Blocks while a state change holds the lock, so onCurrentState sees the state entered
            // by the latest changeState. It is skipped when mCurrentState is null, for example
            // after destory.
            service.mChangeStateWaitLock.lock();
            try {
                if (service.mCurrentState != null) {
                    onCurrentState(service.mCurrentState);
                }
            } finally {
                service.mChangeStateWaitLock.unlock();
            }
        }

        /**
         * 現在のステートに対する処理を行う
         *
         * @param state 現在利用中のステート。すぐにロックを開放するため実装内ではステート依存の処理だけ実装すること
         */
        public abstract void onCurrentState(NavigationStateListener state);
    }

    /**
     * ルート検索の完了を受け取るハンドラ。
     */
    public interface RouteSearchCallback {
        /**
         * 経路探索完了
         *
         * @param section ルート検索要求時の経路情報
         * @param result  ルート検索の結果種別
         */
        void onSearchFinished(NTRouteSection section, LibraRouteSearchHandler.RouteSearchResultType result);
    }

    /**
     * 経路削除時の処理のためのハンドラ
     */
    public interface RouteRemovedCallback {

        /**
         * 経路削除が実行された時点で呼び出される
         *
         * @param section 削除された経路セクション
         */
        void onRouteRemoved(NTRouteSection section);
    }

    /**
     * Route the service currently guides or prepares. setCurrentRoute replaces it, and
     * removeCurrentRoute and destory clear it. getRouteDistance, the simulators and
     * startNavigation read it.
     */
    private RouteSearchSession mCurrentGuidanceRoute = null;

    /**
     * Holds every stage chain from createStagingHandler until the chain's completion listener
     * removes it. destory clears it.
     */
    private ArrayList<GpsLogStageChain> mStagingTable = new ArrayList<>();
    private LibraRouteSearchHandler mRouteSearchHandler;
    private LibraServiceSetting mSetting;
    /**
     * changeState switches this at once, before the new state's onEnter runs. Callbacks copy it
     * into a final local before posting, so the task targets the state that was current when the
     * notification arrived.
     */
    private NavigationStateListener mCurrentState;
    /**
     * Set from initializeComponent's return value. changeState throws and initialize proceeds only
     * while it has the expected value.
     */
    private boolean mInit = false;
    /**
     * Positioning v1 simulator. initializeComponent creates it once and destory releases it.
     */
    private NTRouteSimulation mRouteSimulate;
    /**
     * Positioning2 simulator. It is created anew on each navigation start when simulation is on
     * and is null otherwise; when non-null, it takes precedence over mRouteSimulate in the checks
     * below.
     */
    private RouteSimulator mRouteSimulator;
    private ComponentFactory mFactory;
    private LibraNavigationHandler mNavigationHandler;
    private NTNavigation mNavigation;
    /**
     * Audio focus controller attached to mMediaPlayer, also reached by setAudioFocusEnabled and
     * clearGuidance.
     */
    private AudioFocusController mLibraMediaPlayerListener;
    private NTMediaPlayer mMediaPlayer;
    /**
     * Set and cleared from the engine's pause, resume, prepare-completed and end callbacks.
     * isPauseNavigation exposes it.
     */
    private boolean mPausedNavigation = false;
    /**
     * True from onPrepareStartNavigationCompleted until onEndNavigation. It gates
     * createRerouteSection.
     */
    private boolean mDuringNavigation = false;
    /**
     * When true, onPlayMediaList skips audio and at most vibrates.
     */
    private boolean mMuteGuidance = false;
    /**
     * Driver that detachActivityDriver restores. It starts as a logging listener and can be
     * replaced from createActivityDriver.
     */
    private NavigationEventListener mDefaultActivityDriver = null;
    /**
     * Driver that receives service notifications. It is never null after initialize, because both
     * drivers are created there before any component.
     */
    private NavigationEventListener mCurrentActivityDriver = null;
    /**
     * Guards swaps and reads of mCurrentActivityDriver, so attach, intercept and release each see
     * a consistent driver.
     */
    private final Object mActivityDriverLock = new Object();
    /**
     * Every post() lands on the main looper in FIFO order. The onExit-before-onEnter ordering and
     * the two-hop tasks below depend on this.
     */
    private Handler mPostHandler = new Handler(Looper.getMainLooper());
    private GpsLogManager mGpsLogHandler;
    /**
     * Route kept from the last route check. updateRouteCheckStockRoute replaces it and may destroy
     * the previous one.
     */
    private RouteSearchSession mRouteCheckStockRoute = null;
    /**
     * Held from the start of changeState until the posted onEnter task finishes, so StateTask work
     * waits for the new state.
     */
    private ReentrantLock mChangeStateWaitLock = new ReentrantLock();
    /**
     * One state per StateType. It also serves as the list of state instances allowed to obtain the
     * driver, media player and navigation.
     */
    private HashMap<StateType, NavigationStateListener> mStateMap = new HashMap<>();

    /**
     * Single binder returned to every client; it exposes this instance through getService.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * No-argument constructor for Android to instantiate the service. It leaves the service
     * uninitialized; connectService runs initialize later.
     */
    public LibraService() {
    }

    /**
     * 接続終了してサービスを停止する
     *
     * @param context    接続に利用したコンテキスト
     * @param clazz      LibraServiceのクラス
     * @param connection Bindサービス実行で返された接続を解放のために渡す
     * @param handler    呼ばれることは無い
     */
    public static <T extends LibraService> void stopService(Context context, Class<T> clazz, ServiceConnection connection, ServiceBindingCallback<T> handler){
        // Unbinds first and then stops the service explicitly. The handler argument is not used.
        context.unbindService(connection);
        context.stopService(new Intent(context, clazz));
    }

    /**
     * 接続終了する
     *
     * @param context    接続に利用したコンテキスト
     * @param connection Bindサービス実行で返された接続を解放のために渡す
     * @param handler    呼ばれることは無い
     */
    public static <T extends LibraService> void unbindService(Context context, ServiceConnection connection, ServiceBindingCallback<T> handler){
        // Only drops this client's binding; the service keeps running while other bindings or a
        // start remain.
        context.unbindService(connection);
    }

    /**
     * サービスに接続する。
     *
     * @param context 接続に利用するコンテキスト
     * @param clazz LibraServiceのクラス
     * @param handler サービスが起動しBindされた後に呼ばれる。サービスの参照を通知する
     * @throws LibraServiceException マニフェストにサービスが宣言されていない場合
     */
    public static <T extends LibraService> ServiceConnection bindService(Context context, Class<T> clazz, ServiceBindingCallback<T> handler) throws LibraServiceException {
        // Checks the manifest before binding, so an undeclared class fails with an exception
        // instead of a bind that never connects.
        if (!EventPayloads.isServiceDeclared(context, clazz.getCanonicalName())){
            throw new LibraServiceException("cannot find service in the manifest");
        }

        ServiceConnection connection = connectService(context, handler);
        // BIND_AUTO_CREATE creates the service if needed. The returned connection must later be
        // passed to stopService or unbindService.
        context.bindService(new Intent(context, clazz), connection, BIND_AUTO_CREATE);
        return connection;
    }

    /**
     * サービスに接続する。
     *
     * @param context  接続に利用するコンテキスト
     * @param clazz    LibraServiceのクラス名
     * @param callback サービスが起動しBindされた後に呼ばれる。サービスの参照を通知する
     * @throws LibraServiceException  マニフェストにサービスが宣言されていない場合
     * @throws ClassNotFoundException クラスが見つからない場合
     */
    public static <T extends LibraService> ServiceConnection bindService(Context context, String clazz, ServiceBindingCallback<T> callback) throws LibraServiceException, ClassNotFoundException {
        // Unlike the Class overload, this checks the given name exactly as passed, with no
        // getCanonicalName conversion.
        if (!EventPayloads.isServiceDeclared(context, clazz)){
            throw new LibraServiceException("cannot find service in the manifest");
        }

        ServiceConnection connection = connectService(context, callback);
        // loadClass runs after the manifest check, so a declared but unloadable name throws
        // ClassNotFoundException and the connection just built is never bound.
        Class<?> service = context.getClassLoader().loadClass(clazz);

        context.bindService(new Intent(context, service), connection, BIND_AUTO_CREATE);

        return connection;
    }

    /**
     * Reads mInit. connectService uses it to decide whether to initialize.
     */
    private boolean isAlreadyService() {
        return mInit;
    }

    /**
     * Initializes at construction with no factory, so createComponentFactory or the default
     * factory supplies one.
     */
    public LibraService(LibraServiceSetting setting) throws LibraServiceException {
        this(setting, null);
    }

    public LibraService(LibraServiceSetting setting, ComponentFactory factory) throws LibraServiceException {
        // Runs the full initialization at construction, including the change to the Init state.
        initialize(setting, factory);
    }

    /**
     * サービスの初期化を行う
     * @param setting サービスの設定オブジェクト
     * @param factory コンポーネントファクトリーオブジェクト
     */
    public void initialize(LibraServiceSetting setting, ComponentFactory factory) throws LibraServiceException{
        // A second call is rejected. mInit becomes true only after initializeComponent returns, so
        // an exception there leaves the service uninitialized.
        if (mInit) {
            throw new LibraServiceException("already initialized");
        }

        if (setting == null) {
            throw new LibraServiceException("LibraServiceSetting is null");
        }

        // The logger is set up before any other step here, so the steps below can log.
        AppLog.initialize(setting.getContext());

        // Diagnostic mode dumps the whole setting to the log before it is used.
        if (setting.getDiagnosticModeOn()) {
            setting.outputSettingLog();
        }

        mSetting = setting;
        // Registers the service as listener, so later setting changes call onSettingChanged.
        setting.setListener(this);

        // Both drivers are set early because the driver methods use mCurrentActivityDriver and
        // need it non-null.
        mCurrentActivityDriver = new LoggingNavigationListener(this);
        mDefaultActivityDriver = new LoggingNavigationListener(this);

        /*
         * コンポーネントファクトリーの作成
         */
        mFactory = factory;
        // Factory precedence is the explicit argument, then the createComponentFactory override,
        // then createDefaultComponentFactory built from the setting.
        if (mFactory == null) {
            mFactory = createComponentFactory(setting);
            if (mFactory == null) {
                mFactory = createDefaultComponentFactory(getSetting());
            }
        }

        /*
         * ナビゲーション実装に必要なコンポーネントの作成
         */
        mInit = initializeComponent(getSetting(), mFactory);

        // The subclass hook runs after the components exist, so it can use mNavigation,
        // mMediaPlayer and the search handler, and it can register its own states with addState.
        onInitService(getSetting(), mFactory);

        // Fills only the state types not yet registered, so states added in onInitService override
        // the defaults.
        onInitServiceState();

        /*
         * 初期状態へ遷移
         */
        changeState(StateType.Init, null);
    }

    /**
     * ガイダンス情報が更新されたタイミングで呼び出される
     *
     * @param guidance 更新されたガイダンス情報
     */
    @Override
    public void onUpdateGuidanceData(NTNvGuidanceResult guidance) {
        // Stores the new guidance result in the navigation engine; nothing is forwarded to the
        // state.
        AppLog.info(Tag, "onUpdateGuidanceData");
        mNavigation.saveGuidanceResult(guidance);
    }

    /**
     * 現在のガイダンスルートを保留状態にする。
     */
    @Override
    public void onUpdateGuidanceInformation() {
        AppLog.info(Tag, "onUpdateGuidanceInformation");
        RouteSearchSession guidanceRoute = getCurrentGuidanceRoute();
        if (guidanceRoute != null) {
            // Marks the current route as pending. With no current route, the call does nothing.
            guidanceRoute.setPending(true);
        }
    }

    /**
     * 経路チェック要求を状態へ通知する。
     */
    @Override
    public void onRequestRouteCheck(final RouteSearchRequest routeSearchRequest) {
        // 状態へ通知する。
        final NavigationStateListener state = mCurrentState;
        // With no state (before initialization or after destory), the request is dropped.
        // Otherwise it reaches the state on the main thread.
        if (state != null) {
            post(new TimedTask() {

                @Override
                public void execute(Object param) {
                    state.onRequestRouteCheck(routeSearchRequest);
                }
            });
        }
    }

    /**
     * ナビゲーションの一時停止通知。
     *
     * @param selectPosition 一時停止時の位置
     * @param reason         一時停止の理由
     */
    @Override
    public void onPauseNavigation(final int selectPosition, final NTNavigationListener.NTNavigationPauseReason reason) {
        // 状態遷移に通知し処理を起こさせる。
        setPauseNavigationState(true);

        // Simulationが存在し、かつ実行中の場合は処理を加える
        if (mRouteSimulator != null && mRouteSimulator.isRunning()) {
            // A running positioning2 simulator is paused first. Otherwise the v1 simulator is
            // paused only when the pause-tracking setting is off, so with tracking on it keeps
            // moving during the pause.
            mRouteSimulator.pause();
            getActivityDriver().notifyPauseSimulation();
        } else if (mRouteSimulate.isRunning() && !getSetting().getRouteSimulatePauseTrackingOn()) {
            mRouteSimulate.pause();
            getActivityDriver().notifyPauseSimulation();
        }

        // Flags and simulators are updated synchronously, before the state sees the pause, so the
        // state's handler reads the paused flag as true.
        final NavigationStateListener state = mCurrentState;
        if (state != null) {
            post(new TimedTask() {
                @Override
                public void execute(Object param) {
                    state.onPauseNavigation(selectPosition, reason);
                }
            });
        }
    }

    /**
     * ナビゲーション開始に必要な処理の完了の非同期通知。
     *
     * @param success true:成功
     */
    @Override
    public void onPrepareStartNavigationCompleted(final boolean success) {
        // 状態遷移に通知し処理を起こさせる。
        setPauseNavigationState(false);
        // Clears pause before marking navigation as running, so a navigation started from a pause
        // does not stay paused.
        setDuringNavigationState(true);

        // Simulationのセットアップ
        if (getSetting().isPositioning2()) {
            // Positioning2 path: a fresh simulator is built for each navigation start on the
            // current route.
            if (getSetting().getRouteSimulateOn()) {
                // Any simulator still running from an earlier navigation is stopped and reported
                // as ended before the new one starts.
                if (mRouteSimulator != null && mRouteSimulator.isRunning()) {
                    mRouteSimulator.stop();
                    getActivityDriver().notifyEndedSimulation();
                }

                AppLog.info(Tag, "startSimulation");
                // Uses the selected route of the current guidance route. Simulated results are
                // converted and sent to the state as PositioningEvents, the same way real fixes
                // are.
                mRouteSimulator = new RouteSimulator(getCurrentGuidanceRoute().getSelectedRoute());
                mRouteSimulator.setListener(new PositioningResultListener() {
                    @Override
                    public void onPositioningResult(NTPositioningResult positioningResult, NTRouteMatchResult matchResult) {
                        sendServiceEvent(new PositioningEvent(PositioningDataConverter.toPositioningData(positioningResult, matchResult), getSetting().getDatum()));
                    }
                });
                // Hook called before start, so a subclass can adjust the simulator before it
                // moves.
                onStartRouteSimulate(mRouteSimulator);
                mRouteSimulator.start();
                getActivityDriver().notifyStartedSimulation();
            } else {
                // With simulation off, clearing the field makes isSimulating and the pause, resume
                // and end checks fall back to mRouteSimulate.
                mRouteSimulator = null;
            }
        } else {
            // Positioning v1 path. A running simulation is stopped now, and the new one starts
            // from a posted task.
            if (getSetting().getRouteSimulateOn()) {
                if (mRouteSimulate != null) {
                    if (mRouteSimulate.isRunning()) {
                        mRouteSimulate.stopSimulation();
                        getActivityDriver().notifyEndedSimulation();
                    }

                    // シミュレーション開始処理は次のメッセージループで行う
                    post(new TimedTask(this) {
                        @Override
                        public void execute(Object param) {
                            // param is this service, passed to the TimedTask constructor above.
                            LibraService service = (LibraService) EventPayloads.cast(param);
                            // Starts from the engine's resume index, which the log labels as the
                            // floor index.
                            int resumeIndex = service.mNavigation.getResumeIndex();
                            AppLog.info(Tag, "startSimulation with floor index " + resumeIndex);
                            // Start position comes from the overridable hook; the default returns
                            // null.
                            NTRoutePosition startPositon = service.onRequestSimulateStartPosition(false);
                            service.onStartRouteSimulate(service.mRouteSimulate, resumeIndex);
                            // startSimulation's boolean decides whether the driver hears of a
                            // start or a failed start.
                            if (service.mRouteSimulate.startSimulation(service.getCurrentGuidanceRoute().getSelectedRoute(), resumeIndex, startPositon)) {
                                getActivityDriver().notifyStartedSimulation();
                            } else {
                                getActivityDriver().notifyFailedStartSimulation();
                            }
                        }
                    });
                }
            }
        }

        // 状態へ通知する。
        final NavigationStateListener state = mCurrentState;
        // The state is notified after the simulation setup above has run or been queued.
        if (state != null) {
            post(new TimedTask() {
                @Override
                public void execute(Object param) {
                    state.onPrepareStartNavigationCompleted(success);
                }
            });
        }
    }

    /**
     * Simulate時に開始位置を指定したい場合はオーバーライドして指定する
     *
     * @param requestReroute リルート時=true
     */
    protected NTRoutePosition onRequestSimulateStartPosition(boolean requestReroute) {
        // The default gives no fixed start position; the simulator is started with null.
        return null;
    }

    /**
     * Simulate開始時に実行される。
     *
     * @param nTRouteSimulation Simulatorオブジェクト
     * @param from              開始フロアIndex
     */
    protected void onStartRouteSimulate(NTRouteSimulation nTRouteSimulation, int from) {
    }

    /**
     * PositioningV2でのSimulator開始時に通知される。<br/>
     * Simulationを調整したい場合にフックするためのメソッド
     *
     * @param routeSimulation 開始するSimulator
     */
    protected void onStartRouteSimulate(RouteSimulator routeSimulation) {
    }

    /**
     * ナビゲーション終了の通知。
     *
     * @param endNavigationReason {@link LibraNavigationHandler.EndNavigationReason}を参照
     * @param stopSimulation      ステートへそのまま通知される
     */
    @Override
    public void onEndNavigation(final LibraNavigationHandler.EndNavigationReason endNavigationReason, final boolean stopSimulation) {
        // Both flags are cleared before the simulators stop, so isDuringNavigation is false while
        // the state handles the end.
        AppLog.info(Tag, "onEndNavigation:" + endNavigationReason);

        setPauseNavigationState(false);
        setDuringNavigationState(false);

        // Simulationの終了
        if (mRouteSimulator != null) {
            // When a positioning2 simulator exists, only it is checked. The v1 simulator is
            // stopped only when mRouteSimulator is null.
            if (mRouteSimulator.isRunning()) {
                mRouteSimulator.stop();
                getActivityDriver().notifyEndedSimulation();
            }
        } else if (mRouteSimulate.isRunning()) {
            mRouteSimulate.stopSimulation();
            getActivityDriver().notifyEndedSimulation();
        }

        // Two hops: the outer task runs after everything already queued, then queues a StateTask.
        // The end notification therefore follows tasks queued meanwhile and runs under the
        // state-change lock.
        post(new TimedTask(this) {
            @Override
            public void execute(final Object param) {
                LibraService service = (LibraService) param;

                service.post(new StateTask(service) {
                    @Override
                    public void onCurrentState(NavigationStateListener state) {
                        state.onEndNavigation(endNavigationReason, stopSimulation);
                    }
                });
            }
        });
    }

    /**
     * onResume, onPause, onStart and onStop are empty hooks; nothing in this class calls them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Moves the simulated vehicle to a distance along the current route. The work is posted, so it
     * reads the route on the main thread.
     */
    public void skipSimulatingNavigationPosition(final int requireDistance) {
        post(new TimedTask() {
            @Override
            public void execute(Object param) {
                AppLog.info(Tag, "SkipSimulationPosition");

                // Total route length is the distance of the last guide point, or -1 when no route
                // or guidance exists.
                int routeDistance = getRouteDistance(mCurrentGuidanceRoute);
                // Without a route length, the method returns silently and the driver is not told
                // of a failure.
                if (routeDistance == -1) {
                    return;
                }

                int distance = requireDistance;
                // Clamps to just inside the route: with a route of 5000 and a request of 8000,
                // distance becomes 4999.
                if (distance >= routeDistance) {
                    distance = routeDistance - 1;
                }

                // A position that cannot be found is reported to the driver as a failed skip.
                NTRoutePosition routePosition = searchRoutePosition(mCurrentGuidanceRoute, distance);
                if (routePosition == null) {
                    getActivityDriver().notifyFailedSkipSimulation();
                    return;
                }

                // A running positioning2 simulator takes the position as a new start. Otherwise
                // the v1 simulator's pending position is set, and its boolean result chooses
                // success or failure.
                if (mRouteSimulator != null && mRouteSimulator.isRunning()) {
                    mRouteSimulator.setStartPosition(routePosition);
                    getActivityDriver().notifySkipSimulation();
                } else if (mRouteSimulate.setPendingPosition(routePosition)) {
                    getActivityDriver().notifySkipSimulation();
                } else {
                    getActivityDriver().notifyFailedSkipSimulation();
                }
            }
        });
    }

    /**
     * Returns the distance of the last guide point, for example getGpDistance(9) when there are 10
     * points. Each missing link in the chain gives -1.
     */
    private static int getRouteDistance(@Nullable RouteSearchSession currentGuidanceRoute) {
        if (currentGuidanceRoute == null) {
            return -1;
        }

        RouteResultStore selectedRoute = currentGuidanceRoute.getSelectedRoute();
        if (selectedRoute == null) {
            return -1;
        }

        NTNvGuidanceResult guidance = selectedRoute.getGuidanceResult();
        if (guidance == null) {
            return -1;
        }

        return guidance.getGpDistance(guidance.getGpCount() - 1);
    }

    @Nullable
    private static NTRoutePosition searchRoutePosition(@Nullable RouteSearchSession currentGuidanceRoute, int distance) {
        if (currentGuidanceRoute == null) {
            return null;
        }

        RouteResultStore store = currentGuidanceRoute.getSelectedRoute();
        if (store == null) {
            return null;
        }

        NTNvRouteResult result = store.getRouteResult();
        return result == null ? null : result.searchRoutePosition(distance);
    }

    /**
     * Positioningからの位置情報更新の通知。<br/>
     * Simulation実行中は無視される。
     *
     * @param positioningData 取得された位置データ
     */
    public void updateFixPosition(NTPositioningData positioningData) {
        // Real fixes are dropped while either simulator runs, so they do not mix with simulated
        // positions sent from the simulator listeners.
        if (mRouteSimulator != null && mRouteSimulator.isRunning()) {
            return;
        }

        if (mRouteSimulate != null && mRouteSimulate.isRunning()) {
            return;
        }

        // The fix reaches the current state as a PositioningEvent with the configured datum. It is
        // dropped when no state exists.
        sendServiceEvent(new PositioningEvent(positioningData, getSetting().getDatum()));
    }

    /**
     * ガイド情報の通知
     *
     * @param snapshot ガイド情報
     * @param status   ガイドの状態
     */
    @Override
    public void onUpdate(final GuidanceSnapshot snapshot, final NTGuidanceListener.NTGuideStatus status) {
        // On passing a via point, the first via spot is removed from the current section, so the
        // section lists only the vias still ahead. For example, 2 vias become 1. Sections with no
        // vias are left alone.
        if (status == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) {
            NTRouteSection section = mCurrentGuidanceRoute == null ? null : mCurrentGuidanceRoute.getSection();
            if (section != null && section.getViaSpotCount() > 0) {
                section.removeViaSpot(0);
            }
        }

        // The state receives the snapshot after the via spot is removed.
        final NavigationStateListener state = mCurrentState;
        if (state != null) {
            post(new TimedTask() {

                @Override
                public void execute(Object param) {
                    state.onUpdate(snapshot, status);
                }
            });
        }
    }

    /**
     * リルートを提案する理由の要求が終了したときに通知される。
     *
     * @param checkResult 経路チェック結果
     * @see NTRouteCheckResult
     */
    public void onEndRequestReasonSuggestingReroute(@NonNull NTRouteCheckResult checkResult) {
        //Do nothing
    }

    /**
     * This and the following callbacks are no-ops here; subclasses override the ones they need.
     */
    @Override
    public void onUpdateDepartureGuidance(boolean isDepartureShown, boolean isDepartureChanged) {
        //Do nothing
    }

    /**
     * 接近対象物の案内。利用する場合はこのメソッドを実装すること
     *
     * @param type タイミング種別
     * @param mediaText 対象物テキスト
     */
    @Override
    public void onApproachTargetGuide(int type, String mediaText) {
    }

    /**
     * ランドマーク通知があった時に呼び出す
     *
     * @param list ランドマークガイドリスト
     */
    @Override
    public void onUpdateLandmarkInformation(ArrayList<NTGuideLandmarkInfo> list) {
        //Do nothing
    }

    /**
     * Weather guidance callbacks are ignored in this class.
     */
    @Override
    public void updatedSuddenRainWeatherInfo(NTWeatherSuddenRainInfo ntWeatherSuddenRainInfo) {
        //Do nothing
    }

    @Override
    public void updatedDestinationWeatherGuidanceInfo(NTWeatherForecastInfo ntWeatherForecastInfo) {
        //Do nothing
    }

    @Override
    public void updatedWeatherAlertInfo(NTWeatherAlertInfo ntWeatherAlertInfo) {
        //Do nothing
    }

    /**
     * 音声データを再生する。ミュート中は振動のみ行う。
     *
     * @param voiceMedia 音声データ
     */
    @Override
    public void onPlayMediaList(ArrayList<NTPlayMedia> voiceMedia) {
        // While muted, audio is skipped. If vibration is enabled, only the first media's vibration
        // pattern is played, and an empty list produces nothing.
        if (mMuteGuidance) {
            if (!mMediaPlayer.isVibrateEnabled()) {
                return;
            }

            if (!voiceMedia.isEmpty()) {
                NTVibrater.vibrate(mSetting.getContext(), voiceMedia.get(0).getVibrationPattern());
            }

            return;
        }

        // Without a media player, the guidance is logged and dropped.
        if (mMediaPlayer == null) {
            AppLog.warn(Tag, "not created NTMediaPlayer");
            return;
        }

        /*
         * 音声再生を開始する。
         */
        mMediaPlayer.enqueueAll(voiceMedia);
    }

    /**
     * 音声IDに対応する音声データを返す。無効化されたIDの場合はnull
     *
     * @param voiceId  音声ID
     * @return 音声データへのFileDescriptor
     */
    @Override
    public AssetFileDescriptor getVoiceData(int voiceId) {
        // Disabled voice IDs return null before the subclass is asked for a resource.
        if (getSetting().getDisableVoiceIdList().contains(voiceId)) {
            return null;
        }
        return onRequestVoiceResource(voiceId);
    }

    /**
     * dataIdに対応するAssetFileDescriptorを返す。
     *
     * @param dataId ID
     * @return データへの AssetFileDescriptor
     */
    abstract protected AssetFileDescriptor onRequestVoiceResource(int dataId);

    /**
     * Web要求時に付与するヘッダを返す
     *
     * @param postParams ヘッダのKey-Value
     * @return postParams
     */
    @Override
    public HashMap<String, String> onRequestWebHeaders(HashMap<String, String> postParams) {
        // By default, the headers are returned unchanged.
        return postParams;
    }

    /**
     * 道路種別変更要求
     *
     * @param section
     */
    @Override
    public void onRequestChangeRoadType(final NTRouteSection section) {
        // 状態へ通知する。
        final NavigationStateListener state = mCurrentState;
        // The road-type change request goes to the current state on the main thread and is dropped
        // when no state exists.
        if (state != null) {
            post(new TimedTask() {

                @Override
                public void execute(Object param)
                {
                    state.onRequestChangeRoadType(section);
                }
            });
        }
    }

    /**
     * 道なり経路の探索要求
     *
     * @param section
     */
    @Override
    public void onRequestFollowRoad(NTRouteSection section) {
        // Only car sections start a follow-road search; other section types are ignored.
        if (section instanceof NTCarSection) {
            startFollowRoadRouteSearch((NTCarSection) section);
        }
    }

    /**
     * ルートマッチ状態の変化を状態へ通知する
     */
    @Override
    public void onRouteMatchStatusChanged(final LibraNavigationHandler.RouteMatchStatus routeMatchStatus) {
        // 状態へ通知する。
        final NavigationStateListener state = mCurrentState;
        // Passes the route match status change to the state without storing it here.
        if (state != null) {
            post(new TimedTask() {

                @Override
                public void execute(Object param) {
                    state.onRouteMatchStatusChanged(routeMatchStatus);
                }
            });
        }
    }

    /**
     * 設定クラスの変更があったことを通知する。
     */
    @Override
    public void onSettingChanged(final LibraServiceSetting setting) {
        // The setting is applied to the service synchronously; the state is told afterwards on the
        // main thread.
        reflectServiceSetting(setting);

        final NavigationStateListener state = mCurrentState;
        if (state != null) {
            post(new TimedTask() {

                @Override
                public void execute(Object param) {
                    state.onSettingChanged(setting);
                }
            });
        }
    }

    protected void reflectServiceSetting(LibraServiceSetting setting) {
        // Currently the only setting applied at runtime is weather guidance.
        AppLog.info(Tag, "reflect new LibraSerivceSetting");
        setupWeatherGuideSetting(mNavigation, setting);
    }

    protected void setupWeatherGuideSetting(NTNavigation navigation, LibraServiceSetting setting) {
        // A null engine, as before creation or after destory, leaves nothing to configure.
        if (navigation == null) {
            return;
        }
        boolean weatherGuideEnable = setting.getWeatherGuideEnable();
        // When disabled, weather guidance is turned off with an empty request URL and the NONE
        // type.
        navigation.setWeatherRequestUrl(weatherGuideEnable ? setting.getWeatherGuideRequestUrl() : "");
        navigation.setWeatherGuidanceType(weatherGuideEnable ? setting.getWeatherGuidanceType() : NTWeatherGuidanceType.NONE);
    }

    /**
     * 経路探索ハンドラを返す
     *
     * @return 経路探索ハンドラ
     */
    @Override
    public LibraRouteSearchHandler getRouteSearchHandler() {
        // Null before initialization and after destory.
        return mRouteSearchHandler;
    }

    /**
     * 経路探索に利用するSearcherを返す
     *
     * @return 経路探索に利用するSearcher
     */
    protected NTRouteSearcher getRouteSearcher() {
        // Depends on the handler created in initializeComponent.
        return mRouteSearchHandler.getRouteSearcher();
    }

    /**
     * 設定オブジェクトを返す
     */
    @Override
    public LibraServiceSetting getSetting() {
        return mSetting;
    }

    /**
     * Activityドライバを差し替える。差し替え前のドライバにはデタッチを通知する
     *
     * @param driver 新しいActivityドライバ
     */
    public void attachActivityDriver(NavigationEventListener driver) {
        // A null driver is ignored. Under the lock, the old driver is told of detach before the
        // new one is told of attach, so no reader sees a half-swapped driver.
        if (driver != null) {
            AppLog.info(Tag, "attachActivityDriver:" + driver.getClass().getSimpleName());
            synchronized (mActivityDriverLock) {
                if (mCurrentActivityDriver != null) {
                    mCurrentActivityDriver.notifyDetachService(LibraService.this);
                }

                mCurrentActivityDriver = driver;
                mCurrentActivityDriver.notifyAttachService(LibraService.this);
            }
        }
    }

    /**
     * 既定のActivityドライバに戻す。
     */
    protected synchronized void detachActivityDriver() {
        AppLog.info(Tag, "detachActivityDriver");
        // Re-attaches the default driver. If it is already current, it receives detach and then
        // attach again.
        attachActivityDriver(mDefaultActivityDriver);
    }

    /**
     * Listenerを差し込む
     *
     * @param listener 現在のドライバをラップするラッパー
     * @throws LibraServiceException ラップに失敗した場合
     */
    public void setInterceptActivityDriver(ListenerWrapper listener) throws LibraServiceException {
        // The current driver is wrapped under the lock. If wrap returns null, the method throws
        // and the current driver is left unchanged.
        synchronized (mActivityDriverLock) {
            AppLog.info(Tag, "setInterceptActivityDriver");
            NavigationEventListener wrappedListener = listener.wrap(mCurrentActivityDriver);
            if (wrappedListener == null) {
                throw new LibraServiceException("can't intercept current driver");
            }
            // Later notifications go through the wrapper, which can intercept them before they
            // reach the wrapped driver.
            mCurrentActivityDriver = wrappedListener;
        }
    }

    public void releaseInterceptActivityDriver() {
        synchronized (mActivityDriverLock) {
            AppLog.info(Tag, "releaseInterceptActivityDriver");
            // When the cast gives a non-null forwarding listener, it is detached and its delegate
            // becomes current again, undoing one setInterceptActivityDriver.
            ForwardingListener forwardingListener = (ForwardingListener) EventPayloads.cast(mCurrentActivityDriver);
            if (forwardingListener != null) {
                forwardingListener.detach();
                mCurrentActivityDriver = forwardingListener.getDelegate();
            }
        }
    }

    /**
     * 経路要求が継続中のものがある場合リストを取得
     *
     * @return null=無し
     */
    public List<NTRouteSection> getSearchingSection() {
        // Returns null when no search handler exists.
        return mRouteSearchHandler == null ? null : mRouteSearchHandler.getSearchingSections();
    }

    public boolean isSearching(NTRouteSection section) {
        // False when no search handler exists.
        return mRouteSearchHandler == null ? false : mRouteSearchHandler.isSearching(section);
    }

    public LibraNavigationHandler.RouteMatchStatus getCurrentRouteMatchStatus() {
        // Reads the field once, so a concurrent destory cannot null it between the check and the
        // call. Without a handler, the status is Non.
        LibraNavigationHandler navigationHandler = mNavigationHandler;
        if (navigationHandler == null) {
            return LibraNavigationHandler.RouteMatchStatus.Non;
        }
        return navigationHandler.getRouteMatchStatus();
    }

    /**
     * アクティビティドライバを返す<br/>
     * 登録済みのステートから呼ばれた場合のみ返し、それ以外はnull
     */
    @Override
    public NavigationEventListener getActivityDriver(NavigationStateListener state) {
        // Only registered state instances get the driver. containsValue compares against the map's
        // values, so an unregistered state receives null.
        synchronized (mActivityDriverLock) {
            return  mStateMap.containsValue(state) ? mCurrentActivityDriver : null;
        }
    }

    /**
     * 現在のActivityドライバを制限無しで返す
     */
    public NavigationEventListener getActivityDriver() {
        // Unrestricted access used by the service itself and by subclasses.
        synchronized (mActivityDriverLock) {
            return  mCurrentActivityDriver;
        }
    }

    /**
     * 登録済みのステートから呼ばれた場合のみメディアプレイヤーを返す
     */
    public NTMediaPlayer getMediaPlayer(NavigationStateListener state) {
        // Same gate as getActivityDriver(state): only registered states get the player.
        return mStateMap.containsValue(state) ? mMediaPlayer : null;
    }

    @Override
    public NTNavigation getNavigation(NavigationStateListener state) {
        // Only registered states get the engine; others receive null.
        return mStateMap.containsValue(state) ? mNavigation : null;
    }

    protected NTMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    protected NTNavigation getNavigation() {
        return mNavigation;
    }

    /**
     * 指定したステートが設定されていればtrue
     */
    protected boolean hasState(StateType state) {
        // Checks by type, not by instance.
        return mStateMap.containsKey(state);
    }

    /**
     * StateMachineのステートを登録する。
     */
    protected void addState(NavigationStateListener addState) {
        // Keyed by getType, so adding a second state of the same type replaces the first.
        mStateMap.put(addState.getType(), addState);
    }

    /**
     * サービス内部に配置されたGpsLogハンドラの参照を取得する。
     *
     * @return GpsLogHandler
     */
    public GpsLogManager getGpsLogHandler() {
        // Null after destory.
        return mGpsLogHandler;
    }

    /**
     * Registers the five default states for types a subclass has not supplied.
     */
    protected void onInitServiceState() {
        if (!hasState(StateType.Init)) {
            addState(new InitState(this));
        }

        if (!hasState(StateType.Normal)) {
            addState(new NormalState(this));
        }

        if (!hasState(StateType.Navigate)) {
            addState(new NavigateState(this));
        }

        if (!hasState(StateType.Reroute)) {
            addState(new RerouteState(this));
        }

        if (!hasState(StateType.Pause)) {
            addState(new PauseState(this));
        }
    }

    /**
     * Called once from initialize after the components are created and before the default states
     * are registered.
     */
    protected abstract void onInitService(LibraServiceSetting setting, ComponentFactory factory);

    /**
     * 経路探索に利用するSearcherの初期化時に呼び出される。
     */
    protected abstract void onInitRouteSearcher(NTRouteSearcher searcher, LibraServiceSetting setting);

    /**
     * GpsLogサービスとの接続完了時に呼ばれる
     */
    protected void onBindedGpsLogService() {
    }

    /**
     * super runs first, then destory releases the components.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destory();
    }

    /**
     * ファクトリーの生成。nullを返すとデフォルトのファクトリーが利用される
     */
    protected ComponentFactory createComponentFactory(LibraServiceSetting setting) {
        // Returning null selects createDefaultComponentFactory.
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // On unbind, the default driver is restored, so the leaving client's driver stops
        // receiving calls, and the GPS log service is unbound.
        super.onUnbind(intent);
        detachActivityDriver();
        AppLog.info(Tag, "onUnbind");

        if (mGpsLogHandler != null) {
            mGpsLogHandler.unbindService();
        }

        // Returning true asks Android to call onRebind when clients bind again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * サービスの終了処理を行う
     */
    protected void destory() {
        // Components are nulled after release, so a second call (for example from finalize after
        // onDestroy) skips them.
        AppLog.info(Tag, "destroy service");

        // Clearing the state first makes sendServiceEvent return false and queued StateTasks do
        // nothing.
        mCurrentState = null;

        // Passing null drops the stock route and destroys the previous one when it is usable.
        updateRouteCheckStockRoute(null);

        if (mRouteSimulate != null) {
            mRouteSimulate.stopSimulation();
            mRouteSimulate.release();
        }
        mRouteSimulate = null;

        if (mRouteSimulator != null) {
            mRouteSimulator.stop();
            mRouteSimulator.destroy();
            mRouteSimulator = null;
        }

        // Only the reference is dropped; the factory is not told anything.
        mFactory = null;

        // The listener is detached before the searcher is destroyed, so no guidance data reaches a
        // service being torn down.
        if (mRouteSearchHandler != null) {
            mRouteSearchHandler.setGuidanceDataListener(null);
            mRouteSearchHandler.destroySearcher();
        }
        mRouteSearchHandler = null;

        if (mNavigationHandler != null) {
            mNavigationHandler.release();
        }
        mNavigationHandler = null;

        if (mNavigation != null) {
            mNavigation.release();
        }
        mNavigation = null;

        // Forgets the chains still running; their completion listeners then find nothing to
        // remove.
        mStagingTable.clear();

        if (mGpsLogHandler != null) {
            mGpsLogHandler.setListener(null);
            mGpsLogHandler.release();
            mGpsLogHandler = null;
        }

        // Terminates the shared TTS controller only if this instance owns it.
        terminateTtsController(this);

        // The guidance route is dropped without being destroyed here.
        mCurrentGuidanceRoute = null;
    }

    /**
     * Compares hash codes, so destroying an older service does not terminate a controller that a
     * newer service initialized.
     */
    private static void terminateTtsController(@NonNull LibraService service) {
        synchronized (sTtsInitializeLock) {
            if (sUseTtsLibraServiceHashCode == service.hashCode()) {
                NTTtsController.terminate();
            }
        }
    }

    /**
     * GC処理時に呼ばれる解放などを行う
     */
    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs first; destory still runs in finally even if it throws.
        try {
            super.finalize();
        } finally {
            destory();
        }
    }

    /**
     * Validates the setting and fills a factory parameter object from it. Any failure to construct
     * the factory becomes LibraComponentException.
     */
    private ComponentFactory createDefaultComponentFactory(LibraServiceSetting setting)
            throws LibraComponentException, LibraIllegalSettingException {
        NTGeneralizedComponentFactory.GeneralizedInitParam param = new NTGeneralizedComponentFactory.GeneralizedInitParam();

        // Validation runs before any value is read, so an invalid setting throws before the
        // factory is built.
        setting.validate();

        // Integer.MAX_VALUE marks an unset ratio.
        int mfCacheRatio = setting.getMFormatCacheRatio();
        int vfCacheRatio = setting.getVFormatCacheRatio();

        // 未指定の場合は動作モードに応じた比率を利用する
        if (mfCacheRatio == Integer.MAX_VALUE || vfCacheRatio == Integer.MAX_VALUE) {
            // If either ratio is unset, both are replaced: 4 and 1 in ONLINE mode, otherwise 1 and
            // 2. With mf 3 and vf unset in ONLINE mode, the explicit 3 becomes 4.
            if (setting.getOperationMode() == NTGeneralizedComponentFactory.OperationMode.ONLINE) {
                mfCacheRatio = 4;
                vfCacheRatio = 1;
            } else {
                mfCacheRatio = 1;
                vfCacheRatio = 2;
            }
        }

        param.context = setting.getContext();
        param.mode = setting.getOperationMode();
        param.filesDirPath = setting.getCachePath();
        param.config = setting.getWebRequestConfig();
        param.localMapPath = setting.getArchivePath();

        param.guideLanguage = setting.getGuideLanguage();
        param.transportType = setting.getTransportType();
        // The positioning transport type comes from the subclass, not from the setting.
        param.posType = getPositioningTransportType();
        param.useRouteCache = setting.getRouteCacheOn();
        param.useWeather = setting.getWeatherGuideEnable();
        param.datum = setting.getDatum();
        // The primary key value is taken from the setting's download shape URL.
        param.primaryKey = setting.createDownloadShapeUrl();
        param.mfCacheRatio = mfCacheRatio;
        param.vfCacheRatio = vfCacheRatio;

        NTGeneralizedComponentFactory componentFactory;
        try {
            // Any construction exception is wrapped, keeping only its message.
            componentFactory = new NTGeneralizedComponentFactory(param);
        } catch (Exception e) {
            throw new LibraComponentException("create component factory error:" + e.getMessage());
        }
        AppLog.info(Tag, "Use component factory is " + NTGeneralizedComponentFactory.class.getSimpleName());
        return componentFactory;
    }

    /**
     * Subclass supplies the transport type used for positioning in the default factory.
     */
    protected abstract NTPositioningManager.TransportType getPositioningTransportType();

    private boolean initializeComponent(LibraServiceSetting setting, ComponentFactory componentFactory) throws LibraComponentException {

        // Created first because createNavigation receives it as both listener arguments.
        mNavigationHandler = new LibraNavigationHandler(this);

        NTRouteSearcher searcher = createRouteSearcher(componentFactory, setting);
        // A null searcher aborts initialization with an exception, so mInit stays false.
        if (searcher == null) {
            throw new LibraComponentException("get searcher error");
        }

        AppLog.info(Tag, "Use route searcher is " + searcher.getClass().getSimpleName());

        // The handler wraps the searcher before the subclass hook runs; the guidance listener is
        // attached last.
        mRouteSearchHandler = new LibraRouteSearchHandler(searcher);
        onInitRouteSearcher(searcher, setting);
        mRouteSearchHandler.setGuidanceDataListener(this);

        try {
            // Any exception while creating or configuring the engine, including in
            // onInitNavigation, becomes LibraComponentException without the original message.
            mNavigation = componentFactory.createNavigation(mNavigationHandler, mNavigationHandler);
            mNavigation.setMediaLoaderListener(this);
            mNavigation.setFollowRoadEnabled(setting.getFollowRoadNavigationOn());
            setupWeatherGuideSetting(mNavigation, setting);
            onInitNavigation(mNavigation);
        } catch (Exception e) {
            throw new LibraComponentException("create navigation component error");
        }

        /*
         * TTSの設定
         */
        mNavigation.setTtsEnabled(initializeTtsController(this, setting));

        /*
         * 音声用のMediaPlayerを初期化
         */
        mMediaPlayer = new NTMediaPlayer(setting.getContext());

        /*
         * MediaPlayerから音声の通知
         */
        mLibraMediaPlayerListener = createLibraMediaPlayerListener(setting);
        // The focus controller comes from an overridable factory method and is attached to the
        // player, so playback start and finish request and release focus.
        mMediaPlayer.setListener(mLibraMediaPlayerListener);

        /*
         * GpsLogを準備する
         */
        mGpsLogHandler = new GpsLogManager(mNavigation);
        // Send and store intervals are applied before the manager is initialized.
        mGpsLogHandler.setSendInterval(setting.getGpsLogSendInterval());
        mGpsLogHandler.setStoreInterval(setting.getGpsLogStoreInterval());

        // A failed start only logs a warning; initialization continues without the GPS log
        // service.
        if (!mGpsLogHandler.initialize(setting.getContext())) {
            AppLog.warn(Tag, "Check the manifest file which couldn't start gps log service.");
        }

        // Only the bound event is used: it calls onBindedGpsLogService.
        mGpsLogHandler.setListener(new GpsLogManager.GpsLogListener() {

            @Override
            public void onUnbound(int i) {
                // Do nothing
            }

            @Override
            public void onBound(int i) {
                onBindedGpsLogService();
            }
        });

        /*
         * Simulationナビ用を準備する
         */
        mRouteSimulate = new NTRouteSimulation();

        // The v1 simulator's positions reach the state as PositioningEvents, like real fixes. Its
        // other positioning callbacks are ignored.
        mRouteSimulate.setPositioningListener(new NTPositioningListener() {

            @Override
            public void onErrorPosSystem(NTPositioningListener.ERR_POSSYSTEM errPossystem) {
                //Do nothing
            }

            @Override
            public void onErrorMFormatCache(int i) {
                //Do nothing
            }

            @Override
            public void onUpdateLocation(NTPositioningData positioningData) {
                sendServiceEvent(new PositioningEvent(positioningData, getSetting().getDatum()));
            }

            @Override
            public void onLocationTimeout(boolean timeout) {
                //Do nothing
            }

            @Override
            public void onErrorGpsUpdateStarted() {
                //Do nothing
            }
        });

        /*
         * いずれにせよ成功したとみなす
         */
        return true;
    }

    protected abstract void onInitNavigation(NTNavigation navigation);

    /**
     * Exceptions from the factory are swallowed and yield null, which initializeComponent turns
     * into an exception.
     */
    protected NTRouteSearcher createRouteSearcher(ComponentFactory componentFactory, LibraServiceSetting settings) {
        NTRouteSearcher searcher = null;

        try {
            searcher = componentFactory.createRouteSearcher(mRouteSearchHandler);
        } catch (Exception e) {
            // Do nothing
        }

        return searcher;
    }

    @NonNull
    protected AudioFocusController createLibraMediaPlayerListener(@NonNull LibraServiceSetting setting) {
        // Subclasses may return a subclass of the controller to customize focus handling.
        return new AudioFocusController(setting.getContext());
    }

    /**
     * With TTS disabled, it returns false without changing ownership. Otherwise it records this
     * service as owner, terminates any controller already running (possibly started by another
     * instance), reinitializes it from the setting and returns true, which enables TTS on the
     * engine.
     */
    private static boolean initializeTtsController(@NonNull LibraService serviceSender, @NonNull LibraServiceSetting setting) {
        synchronized (sTtsInitializeLock) {
            if (!setting.getTtsEnable()) {
                return false;
            }

            sUseTtsLibraServiceHashCode = serviceSender.hashCode();

            if (NTTtsController.getInstance().isInitialized()) {
                NTTtsController.terminate();
            }

            NTTtsController.initialize(setting.getContext(),
                    setting.getTtsRequestUrl(),
                    setting.getWebRequestConfig(),
                    setting.getCachePath(),
                    setting.getTtsDatabaseType());
            return true;
        }
    }

    /**
     * ガイダンスで音声案内を行わないサービスとする。
     *
     * @param enabled true:音声案内を行わない。
     */
    public void setMuteGuidanceEnabled(boolean enabled) {
        // Enabling mute cancels queued audio and releases focus at once. Disabling does not replay
        // anything.
        if (enabled) {
            clearGuidance();
        }

        AppLog.info(Tag, "setMuteGuidanceEnabled:" + enabled);
        mMuteGuidance = enabled;
    }

    /**
     * 振動案内を切り替える。
     *
     * @param enabled true:振動案内を行う。
     */
    public void setVibrateEnabled(boolean enabled) {
        // Vibration state lives in the media player; onPlayMediaList reads it while muted.
        mMediaPlayer.setVibrateEnabled(enabled);
    }

    /**
     * ガイダンスのオーディオフォーカスを制御する
     *
     * @param isFocus true:オーディオフォーカスを制御する
     */
    public void setAudioFocusEnabled(boolean isFocus) {
        // Delegates to the controller, which releases held focus when disabled.
        mLibraMediaPlayerListener.setAudioFocusEnabled(isFocus);
    }

    /**
     * ガイダンスのオーディオフォーカス制御ステータスを返す
     *
     * @return true:オーディオフォーカスを制御する
     */
    public boolean isAudioFocusEnabled() {
        return mLibraMediaPlayerListener.isAudioFocusEnabled();
    }

    /**
     * 音声案内ミュートの状態を返す
     *
     * @return 音声案内ミュートの状態
     */
    public boolean getMuteGuidanceEnabled() {
        return mMuteGuidance;
    }

    public boolean isVibrateEnabled() {
        return mMediaPlayer.isVibrateEnabled();
    }

    /**
     * ガイダンス情報をクリアする。
     */
    public void clearGuidance() {
        // Both null checks let this run before initialization finishes.
        if (mMediaPlayer != null) {
            mMediaPlayer.cancelAll();
        }

        if (mLibraMediaPlayerListener != null) {
            mLibraMediaPlayerListener.abandonAudioFocus();
        }
    }

    /**
     * 経路探索を中止する
     */
    @Override
    public void cancelSearchRoute() {
        // Aborts through the handler; the stage callbacks report the outcome.
        if (mRouteSearchHandler != null) {
            mRouteSearchHandler.abortRouteSearch();
        }
    }

    /**
     * メインスレッドでタスクを実行する。
     *
     * @param timedTask 実行するタスク
     */
    @Override
    public void post(TimedTask timedTask) {
        // Posts with no delay.
        post(timedTask, 0);
    }

    public void post(TimedTask timedTask, long delay) {
        // A zero delay uses post; any other value, including negative, goes to postDelayed.
        if (delay == 0) {
            mPostHandler.post(timedTask);
            return;
        }

        mPostHandler.postDelayed(timedTask, delay);
    }

    /**
     * 経路チェック用に保持している経路を差し替える。不要になった古い経路は破棄する
     *
     * @param routeSearchSession 新しく保持する経路
     */
    protected void updateRouteCheckStockRoute(RouteSearchSession routeSearchSession) {
        // The old route is destroyed only when isUsable is true; otherwise it is just replaced
        // without destroy.
        if (mRouteCheckStockRoute != null) {
            if (mRouteCheckStockRoute.isUsable()) {
                AppLog.info(Tag, "destroy old route check route:" + mRouteCheckStockRoute);
                mRouteCheckStockRoute.destroy();
                mRouteCheckStockRoute = null;
            }
        }

        mRouteCheckStockRoute = routeSearchSession;
    }

    /**
     * 道なり経路の探索を開始する。
     */
    private void startFollowRoadRouteSearch(@NonNull NTCarSection fromSection) {
        // Searches a follow-road route from a car section through a one-stage chain. Its results
        // drive setCurrentRoute and the state callbacks.
        AppLog.info(Tag, "startFollowRoadRouteSearch");
        try {
            final LibraService service = this;
            CarRouteSearchStage stage = new CarRouteSearchStage(fromSection) {
                @Override
                protected void onResult(final RouteSearchSession routeSearchSession, final LibraRouteSearchHandler.RouteSearchResultType resultType) {
                    // On Completed, the session starts loading, is marked check-enabled (which
                    // allows auto-destroy on removal) and becomes the current route.
                    if (resultType == LibraRouteSearchHandler.RouteSearchResultType.Completed) {
                        routeSearchSession.startLoading();
                        routeSearchSession.setCheckEnabled(true);
                        service.setCurrentRoute(routeSearchSession);
                        AppLog.info(LibraService.Tag, "inner route search complete:" + routeSearchSession);
                    }

                    // These posts are queued after setCurrentRoute's own tasks, so the state sees
                    // onRemovedRoute and onCurrentRouteChanged before onRouteSearchCompleted.
                    if (service.mCurrentState != null) {
                        final NavigationStateListener state = service.mCurrentState;
                        if (resultType == LibraRouteSearchHandler.RouteSearchResultType.Completed) {
                            service.post(new TimedTask() {
                                @Override
                                public void execute(Object param) {
                                    state.onRouteSearchCompleted(routeSearchSession);
                                }
                            });
                        } else {
                            service.post(new TimedTask() {

                                @Override
                                public void execute(Object param) {
                                    state.onRouteSearchFailed(routeSearchSession.getSection(), resultType);
                                }
                            });
                        }
                    }
                }

                @Override
                protected void onStart(final NTRouteSection section) {
                    // 状態へ通知する。
                    if (service.mCurrentState != null) {
                        // Captures the current state when the search starts and notifies it on the
                        // main thread.
                        final NavigationStateListener state = service.mCurrentState;
                        service.post(new TimedTask() {
                            @Override
                            public void execute(Object param) {
                                state.onRouteSearchStart(section);
                            }
                        });
                    }
                }
            };

            // The chain is registered in mStagingTable and removed when it finishes.
            createStagingHandler().addStage(stage).start();
        } catch (LibraServiceException e) {
            AppLog.error(Tag, "startFollowRoadRouteSearch:" + e.getMessage());
        }
    }

    /**
     * 経路探索のStageを実行する。
     */
    private void startRouteSearch(final NTRouteSection section, final Object callbackDestination, final RouteSearchCallback callback) {
        // Like the follow-road search, but the callback runs directly on the thread delivering
        // onResult, before the state tasks, and callbackDestination is passed as the chain
        // argument.
        AppLog.info(Tag, "startRouteSearch");
        // 処理をStageとして定義して呼び出す。
        try {
            final LibraService service = this;
            SectionRouteSearchStage stage = new SectionRouteSearchStage(section) {
                @Override
                protected void onResult(final RouteSearchSession routeSearchSession, final LibraRouteSearchHandler.RouteSearchResultType resultType) {
                    if (resultType == LibraRouteSearchHandler.RouteSearchResultType.Completed) {
                        routeSearchSession.startLoading();
                        routeSearchSession.setCheckEnabled(true);
                        service.setCurrentRoute(routeSearchSession);
                        AppLog.info(LibraService.Tag, "inner route search complete:" + routeSearchSession);
                    }

                    if (callback != null) {
                        // A null session gives the callback a null section rather than throwing.
                        callback.onSearchFinished(routeSearchSession == null ? null : routeSearchSession.getSection(), resultType);
                    }

                    if (service.mCurrentState != null) {
                        final NavigationStateListener state = service.mCurrentState;
                        if (resultType == LibraRouteSearchHandler.RouteSearchResultType.Completed) {
                            service.post(new TimedTask() {
                                @Override
                                public void execute(Object param) {
                                    state.onRouteSearchCompleted(routeSearchSession);
                                }
                            });
                        } else {
                            service.post(new TimedTask() {

                                @Override
                                public void execute(Object param) {
                                    // The failure path also tolerates a null session.
                                    state.onRouteSearchFailed(routeSearchSession == null ? null : routeSearchSession.getSection(), resultType);
                                }
                            });
                        }
                    }
                }

                @Override
                protected void onStart(final NTRouteSection section) {
                    // 状態へ通知する。
                    if (service.mCurrentState != null) {
                        // Captures the state at search start for the start notification.
                        final NavigationStateListener state = service.mCurrentState;
                        service.post(new TimedTask() {
                            @Override
                            public void execute(Object param) {
                                state.onRouteSearchStart(section);
                            }
                        });
                    }
                }
            };

            /*
             * 処理の作成
             */
            createStagingHandler().addStage(stage).startWithArgument(callbackDestination);
        } catch (LibraServiceException e) {
            AppLog.error(Tag, "startRouteSearch:" + e.getMessage());
        }
    }

    @Override
    public GpsLogStageChain createStagingHandler() {
        // Each chain removes itself from mStagingTable when it finishes, so the table holds only
        // running chains.
        GpsLogStageChain stageChain = new GpsLogStageChain(this, new GpsLogStageChain.ChainCompletionListener() {
            @Override
            public void onChainFinished(GpsLogStageChain stageChain) {
                AppLog.info(Tag, stageChain + "#onFinish");
                mStagingTable.remove(stageChain);
            }
        });
        mStagingTable.add(stageChain);
        return stageChain;
    }

    /**
     * 新しい経路を探す経路チェックのStageを実行する
     *
     * @param routeSearchRequest 経路チェック要求
     */
    @Override
    public void startFindNewRoute(RouteSearchRequest routeSearchRequest) {
        // Runs a route check against the engine. A changed route becomes the stock route and the
        // state hears onFoundNewRoute; a section error leads to onRouteCheckFailed.
        AppLog.info(Tag, "startFindNewRoute");
        try {
            final LibraService service = this;
            createStagingHandler().addStage(new RouteCheckStage(mNavigation, routeSearchRequest) {
                @Override
                public void onRouteChanged(final RouteSearchSession routeSearchSession, final NTRouteCompareResult compareResult) {
                    // The stock route is replaced before the state is told, and the previous
                    // usable one is destroyed.
                    LibraService.this.updateRouteCheckStockRoute(routeSearchSession);

                    // 状態へ通知する。
                    if (service.mCurrentState != null) {
                        final NavigationStateListener state = service.mCurrentState;
                        service.post(new TimedTask() {

                            @Override
                            public void execute(Object param) {
                                state.onFoundNewRoute(routeSearchSession, compareResult);
                            }
                        });
                    }
                }

                @Override
                public void onSectionCheckError(final NTRouteSection section) {
                    // With no state, a section check error is dropped.
                    if (service.mCurrentState != null) {
                        final NavigationStateListener state = service.mCurrentState;
                        service.post(new TimedTask() {

                            @Override
                            public void execute(Object param) {
                                state.onRouteCheckFailed(section);
                            }
                        });
                    }
                }
            }).start();
        } catch (LibraServiceException e) {
            AppLog.error(Tag, "startFindNewRoute:" + e.getMessage());
        }
    }

    /**
     * 現在保持している現在のルート経路を破棄する。
     *
     * @see #setCurrentRoute(RouteSearchSession)
     */
    public void removeCurrentRoute() {
        // Removes without a callback.
        removeCurrentRoute(null);
    }

    public void removeCurrentRoute(final RouteRemovedCallback callback) {
        // With no current route, the callback gets null synchronously and nothing is posted.
        if (mCurrentGuidanceRoute == null) {
            if (callback != null) {
                callback.onRouteRemoved(null);
            }

            return;
        }

        AppLog.info(Tag, "removeCurrentRoute");

        // The local shadows the field. The field is cleared at once, so getCurrentGuidanceRoute
        // returns null immediately while the state still receives the old route.
        final RouteSearchSession mCurrentGuidanceRoute = this.mCurrentGuidanceRoute;
        this.mCurrentGuidanceRoute = null;

        // With no state, nothing is posted: the callback is never called and the old route is not
        // destroyed.
        final NavigationStateListener state = mCurrentState;
        if (state != null) {
            // The auto-destroy setting is read now, not when the task runs.
            final boolean autoGuidanceRouteDestroyOn = getSetting().getAutoGuidanceRouteDestroyOn();
            post(new TimedTask(this) {
                @Override
                public void execute(Object param) {
                    // The state hears of the removal first, while the route is still intact.
                    state.onRemovedRoute(mCurrentGuidanceRoute);

                    NavigationContext context = (NavigationContext) EventPayloads.cast(param);

                    // A second hop queues the callback and destroy behind tasks posted meanwhile,
                    // such as onCurrentRouteChanged from setCurrentRoute.
                    context.post(new TimedTask() {
                        @Override
                        public void execute(Object param) {
                            if (callback != null) {
                                if (mCurrentGuidanceRoute != null) {
                                    callback.onRouteRemoved(mCurrentGuidanceRoute.getSection());
                                }
                            }

                            // The route is destroyed only when auto-destroy is on and the route is
                            // check-enabled, as routes completed by the searches here are.
                            if (autoGuidanceRouteDestroyOn) {
                                if (mCurrentGuidanceRoute != null && mCurrentGuidanceRoute.isCheckEnabled()) {
                                    mCurrentGuidanceRoute.destroy();
                                    AppLog.info(Tag, "old LibraGuidanceRoute destroyed:" + mCurrentGuidanceRoute);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * ナビゲーション中にリルート用の経路セクションを生成する
     *
     * @return ナビゲーション中でない、または準備中の場合はnull
     */
    public NTRouteSection createRerouteSection() {
        // Returns the engine's current route only while navigating and past the PREPARE status;
        // otherwise null.
        return isDuringNavigation() && mNavigationHandler.getNavigationStatus() != NTNavigationListener.NTNavigationStatus.NAVIGATION_STATUS_PREPARE
                ? mNavigation.getRoute() : null;
    }

    /**
     * 経路を要求する。
     *
     * @param section 探索経路情報
     * @see #searchRoute(NTRouteSection, RouteSearchCallback)
     */
    @Override
    public void searchRoute(NTRouteSection section) {
        // Search with no argument and no callback; results reach only the state.
        startRouteSearch(section, null, null);
    }

    /**
     * 経路を要求する。
     *
     * @param section             経路情報
     * @param destinationArgument ハンドラに渡したい値
     */
    public void searchRoute(NTRouteSection section, Object destinationArgument) {
        // The argument is handed to the stage chain through startWithArgument.
        startRouteSearch(section, destinationArgument, null);
    }

    /**
     * 経路を要求する。
     *
     * @param section  経路情報
     * @param callback 経路探索完了処理を受け取るためのコールバック
     */
    public void searchRoute(NTRouteSection section, RouteSearchCallback callback) {
        // The callback receives the section and result type before the state is notified.
        startRouteSearch(section, null, callback);
    }

    /**
     * 現在のガイダンスルートを設定する
     *
     * @param routeSearchSession 経路情報
     */
    @Override
    public void setCurrentRoute(RouteSearchSession routeSearchSession) {
        // Replaces the route without a removal callback.
        setCurrentRoute(routeSearchSession, null);
    }

    /**
     * 現在のガイダンスルートを設定する
     *
     * @param routeSearchSession 経路情報
     * @param callback           既存経路を削除時に呼び出されるハンドラ
     * @see #removeCurrentRoute()
     */
    public void setCurrentRoute(final RouteSearchSession routeSearchSession, RouteRemovedCallback callback) {
        // The previous route goes through the removal flow first, so the state gets onRemovedRoute
        // before onCurrentRouteChanged.
        removeCurrentRoute(callback);

        mCurrentGuidanceRoute = routeSearchSession;
        // The state is told about the new route only when it has a section.
        if (mCurrentState != null && routeSearchSession.getSection() != null) {
            final NavigationStateListener state = mCurrentState;
            post(new TimedTask(this) {

                @Override
                public void execute(Object param) {
                    state.onCurrentRouteChanged(routeSearchSession.getSection());
                }
            });
        }
    }

    public void pauseNavigation() {
        AppLog.info(Tag, "pauseNavigation");
        // Each command becomes an event type that the current state interprets: PlainEvent here,
        // IntParamEvent for resume and EmptyEvent for stop.
        sendServiceEvent(new PlainEvent());
    }

    public void resumeNavigation() {
        AppLog.info(Tag, "resumeNavigation");
        // The no-argument event form is used when no floor index is given.
        sendServiceEvent(new IntParamEvent());
    }

    public void resumeNavigation(int floorIndex) {
        AppLog.info(Tag, "resumeNavigation floor index:" + floorIndex);
        // Carries the floor index to the state.
        sendServiceEvent(new IntParamEvent(floorIndex));
    }

    public void stopNavigation() {
        AppLog.info(Tag, "stopNavigation");
        // Stop is sent as an event; the state decides how navigation ends.
        sendServiceEvent(new EmptyEvent());
    }

    public void startNavigation() throws LibraNavigationException {
        // Requires a current route with a selected route; otherwise it throws before any event is
        // sent.
        RouteSearchSession currentGuidanceRoute = this.mCurrentGuidanceRoute;
        if (currentGuidanceRoute == null || currentGuidanceRoute.getSelectedRoute() == null) {
            throw new LibraNavigationException("not found valid route");
        }
        startNavigation(this.mCurrentGuidanceRoute);
    }

    public void startNavigation(int priority) throws LibraNavigationException {
        RouteSearchSession currentGuidanceRoute = this.mCurrentGuidanceRoute;
        // The priority must exist on the current route. It is selected before navigation starts.
        if (currentGuidanceRoute == null || currentGuidanceRoute.getRouteByPriority(priority) == null) {
            throw new LibraNavigationException("not found valid route");
        }
        this.mCurrentGuidanceRoute.selectPriority(priority);
        startNavigation(this.mCurrentGuidanceRoute);
    }

    public void startNavigation(RouteSearchSession routeSearchSession) throws LibraNavigationException {
        if (routeSearchSession == null) {
            throw new LibraNavigationException("not found valid route");
        }
        // Compared by reference. A different session goes through setCurrentRoute and its removal
        // flow; the same session does not.
        if (getCurrentGuidanceRoute() != routeSearchSession) {
            setCurrentRoute(routeSearchSession);
        }
        AppLog.info(Tag, "startNavigation select priority:" + routeSearchSession.getSelectedPriority()
                + " autodestroy:" + routeSearchSession.isCheckEnabled());
        // Sending the GuidanceEvent only asks the state to start; the engine's callbacks report
        // the actual start.
        sendServiceEvent(new GuidanceEvent(routeSearchSession));
    }

    public void startNavigation(NTNavigationExtensionGuidance guidance, int index) throws LibraNavigationException {
        // Uses the current route, which may be null and then throws.
        startNavigation(getCurrentGuidanceRoute(), guidance, index);
    }

    public void startNavigation(RouteSearchSession routeSearchSession, NTNavigationExtensionGuidance guidance, int index)
            throws LibraNavigationException {
        // Null sessions throw before any event is sent.
        if (routeSearchSession == null) {
            throw new LibraNavigationException("not found valid route");
        }
        if (getCurrentGuidanceRoute() != routeSearchSession) {
            setCurrentRoute(routeSearchSession);
        }
        // The extension guidance and index travel with the event to the state.
        sendServiceEvent(new GuidanceEvent(routeSearchSession, guidance, index));
    }

    /**
     * 現在のガイダンスルートで選択中の優先順位を使ってリルートする。
     *
     * @param replacedSection 入れ替える経路情報
     */
    @Override
    public void startReroute(NTRouteSection replacedSection) {
        // Uses the selected priority of the current route, so a current route must exist.
        startReroute(replacedSection, getCurrentGuidanceRoute().getSelectedPriority());
    }

    /**
     * 指定した優先順位でリルートする。
     *
     * @param replacedSection 入れ替える経路情報
     * @param priority        優先順位
     */
    public void startReroute(NTRouteSection replacedSection, int priority) {
        // Sends the section and priority to the state, which performs the reroute.
        sendServiceEvent(new RouteSectionEvent(replacedSection, priority));
    }

    /**
     * 探索済みの経路情報でリルートイベントを送信する
     */
    @Override
    public void startReroute(RouteSearchSession routeSearchSession) {
        // Reuses an already searched session instead of searching again.
        sendServiceEvent(new RouteSectionEvent(routeSearchSession));
    }

    /**
     * 現在のステートとActivityドライバの両方にイベントを通知する
     */
    protected void sendBroadcastServiceEvent(final StateEvent event) {
        // The state gets the event through a StateTask and the driver through a plain task. The
        // driver gets it even when there is no state.
        sendServiceEvent(event);
        // Reads the driver field without mActivityDriverLock; the posted task uses the driver
        // current at this moment.
        final NavigationEventListener driver = mCurrentActivityDriver;
        post(new TimedTask() {
            @Override
            public void execute(Object params) {
                driver.notifyBroadcastEventRecieved(event);
            }
        });
    }

    /**
     * 現在のステートへイベントを送信する
     *
     * @param event 発生したイベント
     * @return ステートが無い場合はfalse
     * @see StateEvent
     */
    protected boolean sendServiceEvent(final StateEvent event) {
        // With no state, the event is dropped and false is returned; nothing is queued.
        if (mCurrentState == null) {
            return false;
        }

        post(new StateTask(this) {

            @Override
            public void onCurrentState(NavigationStateListener currentState) {
                // Every event except positioning events is logged.
                if (event.getId() != PositioningEvent.typeId) {
                    AppLog.info(Tag, event + " sendServiceEvent to " + currentState);
                }
                // Delivered under the state-change lock, to whichever state is current when the
                // task runs.
                currentState.onServiceEvent(event);
            }
        });

        return true;
    }

    /**
     * 指定された経路セクションが現在のガイダンスルートのものであればtrue
     *
     * @param guidanceRoute 経路セクション
     * @return 現在のガイダンスルートの経路セクションと同一の場合true
     */
    public boolean hasGuidanceRoute(NTRouteSection guidanceRoute) {
        RouteSearchSession current = getCurrentGuidanceRoute();
        // Compares sections by reference, not by content.
        return current != null && current.getSection() == guidanceRoute;
    }

    protected void setDuringNavigationState(boolean duringNavigation) {
        // Callers here set this from engine callbacks and never from the state machine directly.
        AppLog.info(Tag, "set during navigation state " + duringNavigation);
        mDuringNavigation = duringNavigation;
    }

    protected void setPauseNavigationState(boolean pausedNavigation) {
        AppLog.info(Tag, "set pause state " + pausedNavigation);
        // Logged on every change to help trace pause handling.
        mPausedNavigation = pausedNavigation;
    }

    /**
     * サービスが現在ナビゲーションを実行していればtrue
     */
    @Override
    public boolean isDuringNavigation() {
        // Reflects the engine callbacks, not the current state type.
        return mDuringNavigation;
    }

    /**
     * サービスで一時停止の処理がなされていればtrue
     */
    @Override
    public boolean isPauseNavigation() {
        // Set by onPauseNavigation and cleared by resume, prepare-completed and end.
        return mPausedNavigation;
    }

    /**
     * ナビゲーションの再開通知
     *
     * @param index 再開時のIndex
     */
    @Override
    public void onResumeNavigation(final int index) {
        // Mirrors onPauseNavigation: a positioning2 simulator resumes only if it is running and
        // paused. Otherwise the v1 simulator resumes when simulation is on and pause tracking is
        // off.
        setPauseNavigationState(false);

        if (mRouteSimulator != null && mRouteSimulator.isRunning()) {
            if (mRouteSimulator.isPaused()) {
                AppLog.info(Tag, "resume simulation");
                mRouteSimulator.resume();
                getActivityDriver().notifyResumeSimulation();
            }
        } else if (getSetting().getRouteSimulateOn() && !getSetting().getRouteSimulatePauseTrackingOn()) {
            AppLog.info(Tag, "resume simulation");
            mRouteSimulate.resume();
            getActivityDriver().notifyResumeSimulation();
        }

        final NavigationStateListener state = mCurrentState;
        if (state != null) {
            post(new TimedTask() {
                @Override
                public void execute(Object param) {
                    state.onResumeNavigation(index);
                }
            });
        }
    }

    /**
     * サービスで制御を行っている対象の経路情報を取得する。
     *
     * @return 現在のガイダンスルート
     */
    public RouteSearchSession getCurrentGuidanceRoute() {
        // May be null after removeCurrentRoute or before any route is set.
        return mCurrentGuidanceRoute;
    }

    public boolean isSimulating() {
        // When a positioning2 simulator exists, its state decides the answer even if it has
        // stopped; the v1 simulator is consulted only when it is null.
        if (mRouteSimulator != null) {
            return mRouteSimulator.isRunning();
        }

        if (mRouteSimulate != null) {
            return mRouteSimulate.isRunning();
        }

        return false;
    }

    /**
     * Called on the main thread after the new state's onEnter, inside the locked task.
     */
    protected void onStateChanged(NavigationStateListener prevState, NavigationStateListener nextState) {
        // do nothing
    }

    /**
     * Called synchronously on the caller's thread after mCurrentState is switched and before the
     * new state's onEnter runs.
     */
    protected void onBeforeStateChange(NavigationStateListener prevState, NavigationStateListener nextState) {
    }

    /**
     * 状態の遷移
     */
    @Override
    public synchronized boolean changeState(final StateType state, final StateExtras extras) throws LibraServiceException {
        // Rejected until initialization succeeds, which is why initialize changes state only after
        // mInit is set.
        if (!mInit) {
            throw new LibraServiceException("The service is not yet initialized");
        }

        // An unregistered type returns false without changing anything.
        if (!mStateMap.containsKey(state)) {
            return false;
        }

        final NavigationStateListener nextState = mStateMap.get(state);
        // A request for the current state's own type is ignored and returns false.
        if (mCurrentState != null && nextState.getType() == mCurrentState.getType()) {
            /*
             * 同じ状態の遷移依頼は無視する
             */
            AppLog.warn(Tag, "This is the same state " + state);
            return false;
        }

        // The lock is taken here and released in the posted enter task, so StateTasks queued in
        // between wait for the new state.
        mChangeStateWaitLock.lock();
        final NavigationStateListener prevState = mCurrentState;

        // onExit is queued before onEnter, and the single main-thread queue keeps that order.
        if (prevState != null) {
            post(new TimedTask() {
                @Override
                public void execute(Object param) {
                    prevState.onExit(extras);
                }
            });
        }

        // The enter task runs after every task queued before it, and it releases the lock in
        // finally even if onEnter throws.
        post(new TimedTask(this) {
            @Override
            public void execute(Object param) {
                try {
                    // 先に積まれたメッセージの実行後にステートの移動を行う。
                    nextState.onEnter(extras);

                    ((LibraService) param).onStateChanged(prevState, nextState);
                } finally {
                    ((LibraService) param).mChangeStateWaitLock.unlock();
                }
            }
        });

        // The switch happens at once, so events sent right after this call target the new state;
        // their tasks run after its onEnter.
        mCurrentState = nextState;
        onBeforeStateChange(prevState, nextState);
        // Logs Non as the previous type on the first transition.
        AppLog.info(Tag, "changed state from " + (prevState != null ? prevState.getType() : StateType.Non) + " to " + mCurrentState.getType());
        return true;
    }
}
