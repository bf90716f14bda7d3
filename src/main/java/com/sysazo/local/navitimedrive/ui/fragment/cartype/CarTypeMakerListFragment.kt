/*
 * Shows the list of car makers fetched from the server and opens the car summary list for the
 * maker the user taps. onResume starts a GET request, and its listener moves loadState between
 * LOADING, ERROR and COMPLETE. For each state, changeState shows exactly one of the progress,
 * error and list views. isRequesting stops onResume from sending a second request while one is
 * running, and carMakerInfo keeps the last result so a rebuilt view can refill its new adapter
 * without fetching again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.request.GsonRequest
import com.sysazo.contents.data.gson.cartype.CarMaker
import com.sysazo.contents.data.gson.cartype.CarMakerInfo
import com.sysazo.contents.url.builder.CarMakerGetUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus

/**
 * カータイプのメーカー選択画面。
 */
internal class CarTypeMakerListFragment : BaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): CarTypeMakerListFragment {
            return CarTypeMakerListFragment()
        }
    }

    private lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var sectionRecyclerAdapter: SectionRecyclerAdapter

    /**
     * Starts as LOADING so the first onResume sends the request. It stays LOADING until a result
     * arrives, so a later resume sends the request again unless one is still running.
     */
    private var loadState = LoadState.LOADING
    /**
     * True while a maker list request is running.
     */
    private var isRequesting = false
    /**
     * Last result passed to updateMakerInfo; it outlives the view, and a completed request whose
     * result is null sets it back to null.
     */
    private var carMakerInfo: CarMakerInfo? = null

    override fun getScreenName(): String {
        return TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_type_result_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMapActivity().actionHandler.setMapButtonPosition(true, 0f)

        val helper = setToolbar(view)
        helper.setTitle(R.string.car_type_select_maker_title)
        helper.addBackNavigation()
        helper.getToolbar().apply {
                    inflateMenu(R.menu.menu_car_type)
                    // The listener returns true for every item, so every menu click counts as
                    // handled, not only the about item.
                    setOnMenuItemClickListener {
                        if (it.itemId == R.id.menu_car_type_about) {
                            goAboutPage()
                        }
                        true
                    }
                }

        loadingView = view.findViewById(R.id.fragment_car_type_result_progress)
        errorView = view.findViewById(R.id.fragment_car_type_result_error)
        // Retry sends a new request straight away; its onStartRequest callback then switches the
        // screen from the error view back to the progress view.
        errorView.findViewById<View>(R.id.widget_loading_layout_retry_button)?.setOnClickListener { startMakerListGetRequest() }

        sectionRecyclerAdapter = SectionRecyclerAdapter().apply {
            setOnItemClickListener { item ->
                val item = item as MakerRecyclerItem
                goToCarSummaryList(item.carMaker)
            }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_car_type_result_recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = sectionRecyclerAdapter
        }

        // Refills the newly created adapter from the cached result, so a recreated view shows an
        // already loaded list without a new request; with null nothing is added.
        updateMakerInfo(carMakerInfo)
    }

    override fun onResume() {
        super.onResume()

        // A first resume, or one after a cancel or after a result arrived while detached, finds
        // LOADING with no request running and fetches again; otherwise only the stored state's
        // visibility is reapplied to the current views.
        if (loadState == LoadState.LOADING && !isRequesting) {
            startMakerListGetRequest()
        } else {
            changeState(loadState)
        }
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /**
     * 処理の実行状態を変更。
     *
     * @param state 実行している処理の状態。
     */
    private fun changeState(state: LoadState) {
        // The state is stored first so onResume can reapply it later.
        loadState = state
        when (state) {
            CarTypeMakerListFragment.LoadState.LOADING -> {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                recyclerView.visibility = View.GONE
            }
            CarTypeMakerListFragment.LoadState.ERROR -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
            CarTypeMakerListFragment.LoadState.COMPLETE -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * メーカーリストの取得リクエストを実行。
     */
    private fun startMakerListGetRequest() {
        val url = CarMakerGetUrlBuilder().buildUrl(context)
        val request = GsonRequest.get(context, url, CarMakerInfo::class.java).apply {
            listener = object : GsonRequest.GsonListener<CarMakerInfo> {
                override fun onStartRequest() {
                    changeState(LoadState.LOADING)
                }

                override fun onComplete(info: CarMakerInfo?) {
                    // Cleared before the activity check, so a result that arrives while detached
                    // leaves loadState at LOADING with no request running, and the next onResume
                    // fetches again.
                    isRequesting = false
                    if (activity == null) {
                        return
                    }

                    updateMakerInfo(info)
                    changeState(LoadState.COMPLETE)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    isRequesting = false
                    if (activity == null) {
                        return
                    }

                    // Both failure paths show the error view with its retry button; the error
                    // details are not used.
                    changeState(LoadState.ERROR)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    isRequesting = false
                    if (activity == null) {
                        return
                    }

                    changeState(LoadState.ERROR)
                }

                // A cancel only clears the flag; loadState is left as it was, so if it is still
                // LOADING the next onResume requests again.
                override fun onCancel() {
                    isRequesting = false
                }
            }
        }
        // Set only once the listener is attached, just before enqueue; from here until a callback
        // clears it, onResume will not start a second request.
        isRequesting = true
        request.enqueue(context)
    }

    /**
     * 画面のリスト表示の更新。
     *
     * @param info 更新のベースになる情報。
     */
    private fun updateMakerInfo(info: CarMakerInfo?) {
        carMakerInfo = info
        if (info == null) {
            return
        }

        // A null item list adds nothing, and null entries are skipped, so items [a, null, b] give
        // two rows.
        for (data in info.items ?: return) {
            if (data == null) {
                continue
            }

            sectionRecyclerAdapter.addItem(MakerRecyclerItem(data))
        }
    }

    private fun goAboutPage() {
        getMapActivity()?.carTypeActionHandler?.showAboutCarType()
    }

    /**
     * カータイプのサマリリスト画面への遷移。
     *
     * @param maker 選択されたメーカー情報。
     */
    private fun goToCarSummaryList(maker: CarMaker) {
        getMapActivity().carTypeActionHandler.showCarTypeCarSummaryList(maker)
    }

    /**
     * 処理の実行状態。
     */
    private enum class LoadState {
        /** リスト取得中。 */
        LOADING,
        /** リスト取得失敗時。 */
        ERROR,
        /** リスト取得完了時。 */
        COMPLETE
    }
}

/**
 * File-private, so the register confirm file can declare its own TAG; it is returned as this
 * screen's name.
 */
private const val TAG = "CarTypeMakerListFragment"
