/*
 * Shows the car names of one maker, fetched over the network and grouped into lettered sections
 * with a side index for jumping between them. The maker arrives through the arguments set by
 * newInstance and is read again when building the request URL and when a car is tapped. onResume
 * starts the request while the state is LOADING and no request is running. The listener callbacks
 * clear isRequesting and move loadState on, and a completed response flows through
 * updateCarSummaryInfo into updateList, which fills the adapter and the index. changeState keeps
 * exactly one of the progress, error and list views visible.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.net.request.GsonRequest

import com.sysazo.contents.data.gson.cartype.CarMaker
import com.sysazo.contents.data.gson.cartype.CarSummary
import com.sysazo.contents.data.gson.cartype.CarSummaryInfo
import com.sysazo.contents.url.builder.CarTypeGetUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.local.navitimedrive.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus

private const val KEY_BUNDLE_CAR_MAKER = "key_bundle_car_maker"
private const val TAG = "CarTypeCarSummaryListFragment"

/**
 * メーカー別の車名選択画面.
 */
class CarTypeCarSummaryListFragment : BaseFragment() {

    /**
     * The maker is stored in the arguments, and later code casts it back without a null check, so
     * instances must be built through newInstance.
     */
    companion object {
        @JvmStatic
        fun newInstance(maker: CarMaker) =
                CarTypeCarSummaryListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(KEY_BUNDLE_CAR_MAKER, maker)
                    }
                }
    }

    private enum class LoadState {
        LOADING, ERROR, COMPLETE
    }

    private lateinit var sectionRecyclerAdapter: SectionRecyclerAdapter
    private lateinit var loadingView: View
    private lateinit var summaryView: View
    private lateinit var errorView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var indexLayout: ViewGroup

    /**
     * Kept across view recreation so onViewCreated can rebuild the list without a new request.
     */
    private var carSummaryInfo: CarSummaryInfo? = null
    /**
     * Starts as LOADING so the first onResume sends the request.
     */
    private var loadState: LoadState = LoadState.LOADING
    /** True while a car summary request is running, so onResume does not send a second one. */
    private var isRequesting = false

    override fun getScreenName(): String {
        return TAG
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_type_car_summary_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMapActivity().actionHandler.setMapButtonPosition(true, 0f)

        setToolbar(view).apply {
            setTitle(R.string.car_type_select_car_summary_title)
            addBackNavigation()
            toolbar.apply {
                inflateMenu(R.menu.menu_car_type)
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.menu_car_type_about -> {
                            goAboutPage()
                        }
                    }
                    true
                }
            }
        }

        indexLayout = view.findViewById(R.id.fragment_car_type_car_summary_side_index_list)

        loadingView = view.findViewById(R.id.fragment_car_type_car_summary_progress)
        errorView = view.findViewById(R.id.fragment_car_type_car_summary_error)
        // Retrying calls the request directly; the views switch to the progress state when the
        // request reports its start.
        errorView.findViewById<View>(R.id.widget_loading_layout_retry_button)?.setOnClickListener {
            startCarSummaryListGetRequest()
        }
        sectionRecyclerAdapter = SectionRecyclerAdapter().apply {
            setOnItemClickListener {
                goToCarSpecList((it as CarSummaryRecyclerItem).car, arguments?.getSerializable(KEY_BUNDLE_CAR_MAKER) as CarMaker)
            }
        }
        summaryView = view.findViewById(R.id.fragment_car_type_car_summary_container)
        view.findViewById<RecyclerView>(R.id.fragment_car_type_car_summary_recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = sectionRecyclerAdapter
            // Kept so index buttons can scroll this list.
            recyclerView = this
        }

        /* 初期データをセット */
        updateCarSummaryInfo(carSummaryInfo)
    }

    override fun onResume() {
        super.onResume()
        // Only LOADING with no request running starts a request. Other cases only reapply
        // visibility, because the views may have been recreated since the state was set.
        when (loadState) {
            LoadState.LOADING -> {
                if (isRequesting) changeState(loadState) else startCarSummaryListGetRequest()
            }
            else -> {
                changeState(loadState)
            }
        }
    }

    /**
     * [LoadState]に応じた表示状態に変更.
     */
    private fun changeState(state: LoadState) {
        loadState = state
        when (state) {
            LoadState.LOADING -> {
                loadingView.isVisible = true
                errorView.isVisible = false
                summaryView.isVisible = false
            }
            LoadState.ERROR -> {
                loadingView.isVisible = false
                errorView.isVisible = true
                summaryView.isVisible = false
            }
            LoadState.COMPLETE -> {
                loadingView.isVisible = false
                errorView.isVisible = false
                summaryView.isVisible = true
            }
        }
    }

    /**
     * The info is stored even when it is null or has no items, but rows are built only for a
     * non-empty list, so an empty response leaves an empty list shown as COMPLETE.
     */
    private fun updateCarSummaryInfo(info: CarSummaryInfo?) {
        carSummaryInfo = info
        info?.items?.let {
            if (it.isNotEmpty()) {
                updateList(it.toList())
            }
        }
    }

    /**
     * 車名リストのインデックス作成.
     */
    private fun createIndexItem(name: String?, pos: Int): View =
            LayoutInflater.from(context)
                    .inflate(R.layout.widget_car_type_side_index_item, indexLayout, false)
                    .apply {
                        // The inflated root is cast to TextView, so the index item layout must
                        // have a TextView as its root.
                        val view = this as TextView
                        view.text = name
                        // Scrolling with offset 0 puts the section header at pos at the top of the
                        // list.
                        view.setOnClickListener {
                            (recyclerView.layoutManager as LinearLayoutManager)
                                    .scrollToPositionWithOffset(pos, 0)
                        }
                    }

    private fun updateIndex(group: Map<String?, List<CarSummary>>) {
        // Each index entry points at its section header, whose position is the running sum of
        // earlier groups, each counting its cars plus one header. For groups A with 2 cars and B
        // with 3 cars, A jumps to 0 and B to 3.
        group.keys.fold(0) { i, name ->
            group[name]?.let { models ->
                indexLayout.addView(createIndexItem(name, i))
                i + (models.size + 1) // Section分のItemを足す
            } ?: run {
                i
            }
        }
    }

    /**
     * 車名リストをつくる
     */
    private fun updateList(summaries: List<CarSummary>) {
        // The second sort is stable, so the result orders initials by length and alphabetically
        // within the same length. For initials B, A and AB this gives A, B, AB, and a null initial
        // counts as length 0 and comes first. groupBy keeps that order for sections and the index.
        val group = summaries.sortedBy {
            it.initial
        }.sortedBy {
            it.initial?.length ?: 0
        }.groupBy {
            it.initial
        }
        group.forEach {
            // セクションと車名をAdapterに追加
            sectionRecyclerAdapter.addItem(
                    CarSummaryRecyclerItem(
                            CarSummary(initial = it.key),
                            SectionRecyclerAdapter.ViewType.SECTION
                    )
            )
            // Cars are compared by their upper-cased names, so case does not affect order, and a
            // null name sorts before any other.
            it.value.sortedWith(kotlin.Comparator { model1, model2 ->
                compareValues(model1.carName?.uppercase(), model2.carName?.uppercase())
            }).forEach {
                sectionRecyclerAdapter.addItem(
                        CarSummaryRecyclerItem(
                                it,
                                SectionRecyclerAdapter.ViewType.ITEM
                        )
                )
            }
        }
        // 一番下に空のセクション（固定）
        sectionRecyclerAdapter.addItem(
                CarSummaryRecyclerItem(
                        CarSummary(initial = ""),
                        SectionRecyclerAdapter.ViewType.SECTION
                )
        )

        // The trailing empty section comes after every group, so it does not shift the index
        // positions.
        updateIndex(group)
    }

    private fun startCarSummaryListGetRequest() {
        // Set before enqueueing so an onResume during the request does not send another one.
        isRequesting = true
        GsonRequest.get(context,
                CarTypeGetUrlBuilder().setMakerId((arguments?.getSerializable(KEY_BUNDLE_CAR_MAKER) as CarMaker).makerId).buildUrl(context),
                CarSummaryInfo::class.java).apply {
            setListener(object : GsonRequest.GsonListener<CarSummaryInfo> {
                override fun onStartRequest() {
                    changeState(LoadState.LOADING)
                }

                override fun onComplete(summaryInfo: CarSummaryInfo?) {
                    isRequesting = false
                    // isRequesting is cleared before this check, so if the fragment is detached
                    // the state stays LOADING and the next onResume sends the request again.
                    activity ?: return
                    updateCarSummaryInfo(summaryInfo)
                    changeState(LoadState.COMPLETE)
                }

                override fun onHttpFail(error: HttpErrorStatus?) {
                    isRequesting = false
                    // Either failure path only shows the error view, whose retry button sends the
                    // request again.
                    activity ?: return
                    changeState(LoadState.ERROR)
                }

                override fun onContentsFail(error: ContentsErrorValue?) {
                    isRequesting = false
                    activity ?: return
                    changeState(LoadState.ERROR)
                }

                override fun onCancel() {
                    // The state is left unchanged, so if it is still LOADING the next onResume
                    // sends a new request.
                    isRequesting = false
                }
            })
        }.enqueue(context)
    }

    private fun goAboutPage() {
        // Safe calls here make the tap do nothing when the activity or its handler is null, unlike
        // goToCarSpecList below.
        getMapActivity()?.carTypeActionHandler?.showAboutCarType()
    }

    private fun goToCarSpecList(car: CarSummary, maker: CarMaker) {
        getMapActivity().carTypeActionHandler.showCarTypeSpecList(car, maker)
    }

}
