/*
 * Shows the spec list for one car model of one maker, both passed in as serialized arguments
 * through newInstance. A GET request built from the model and maker ids is sent on resume, and its
 * callbacks drive changeState through loading, error and complete. Each state sets which of the
 * progress view, error view, list and filter bar is visible, then resizes the list's top margin.
 * The loaded CarInfo is kept on the fragment so a rebuilt view can be refilled without a new
 * request. Filter taps open a multi-choice dialog whose answer flows back through CarSpecFilter to
 * the adapter, and item taps lead to a truck spec screen or a register confirmation.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cardivision.CarDivisionParser
import com.sysazo.consts.cartype.CarSize
import com.sysazo.contents.data.gson.cartype.CarInfo
import com.sysazo.contents.data.gson.cartype.CarItem
import com.sysazo.contents.data.gson.cartype.CarMaker
import com.sysazo.contents.data.gson.cartype.CarSummary
import com.sysazo.contents.url.builder.CarSpecGetUrlBuilder
import com.sysazo.local.audrive.gl.R
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimedrive.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import app.net.request.GsonRequest

/** 車種スペックの一覧表示用 */
class CarTypeSpecListFragment : BaseFragment(), CarSpecItemClickListener, CarSpecFilterListener {
    /**
     * Starts as LOADING so the first onResume sends a request; once ERROR or COMPLETE, onResume
     * only reapplies the matching visibility.
     */
    private var loadState: LoadState = LoadState.LOADING

    /** True while a spec request is in flight, so onResume does not send a second one. */
    private var isRequesting = false

    private lateinit var carSpecFilter: CarSpecFilter

    private lateinit var loadingView: View
    private lateinit var errorView: View

    private lateinit var sectionRecyclerAdapter: CarSpecListAdapter
    private lateinit var recyclerView: RecyclerView

    /**
     * Held on the fragment rather than the view, so onViewCreated can hand it back to
     * updateCarInfo when the view is rebuilt; null until the first successful response.
     */
    private var carInfo: CarInfo? = null

    /**
     * Kept so that opening a new filter dialog, or destroying the view, dismisses the one already
     * shown.
     */
    private var filterDialog: BaseDialogFragment? = null

    private enum class LoadState {
        LOADING,
        ERROR,
        COMPLETE
    }

    override fun getScreenName(): String {
        return "CarTypeMakerListFragment"
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_type_spec_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the arguments set by newInstance; if they are missing, the cast of null to a
        // non-null type throws.
        val carSummary: CarSummary = arguments?.getSerializable(KEY_BUNDLE_CAR_SUMMARY) as CarSummary

        val carMaker: CarMaker = arguments?.getSerializable(KEY_BUNDLE_CAR_MAKER) as CarMaker

        getMapActivity().actionHandler.setMapButtonPosition(true, 0f)
        // ツールバー初期化
        setToolbar(view).apply {
            setTitle(carSummary.carName + " (" + carMaker.makerName + ")")
            addBackNavigation()
            toolbar.inflateMenu(R.menu.menu_car_type)
            toolbar.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.menu_car_type_about) {
                    goAboutPage()
                }
                return@setOnMenuItemClickListener true
            }
        }

        loadingView = view.findViewById(R.id.fragment_car_type_spec_progress)
        errorView = view.findViewById(R.id.fragment_car_type_spec_error)
        // Retry goes through the same request path, and its onStartRequest callback switches the
        // screen back to the loading view.
        errorView.findViewById<View>(R.id.widget_loading_layout_retry_button).setOnClickListener {
            startSpecListGetRequest()
        }

        sectionRecyclerAdapter = CarSpecListAdapter(this)
        recyclerView = view.findViewById(R.id.fragment_car_type_spec_recycler)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = sectionRecyclerAdapter
        }

        // Built after the adapter and recycler view, because updateCarInfo below uses both the
        // filter and the recycler view's layout params.
        carSpecFilter = CarSpecFilter(view, this)

        // On first creation carInfo is null, so no rows are added; after a view rebuild, the kept
        // response refills the new adapter.
        updateCarInfo(carInfo)
    }

    override fun onResume() {
        super.onResume()
        // A new request is sent only while still loading and none is pending; otherwise the stored
        // state is reapplied so that fresh views match it.
        if (loadState == LoadState.LOADING && !isRequesting) {
            startSpecListGetRequest()
        } else {
            changeState(loadState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        filterDialog?.dismiss()
    }

    override fun onClickDialogFragment(
        dialogFragment: BaseDialogFragment?,
        requestCode: Int,
        which: Int
    ) {
        // Dialog answers are forwarded to the filter, which matches them by the request code
        // passed to showDialogFragment.
        carSpecFilter.onClickDialogFragment(dialogFragment, requestCode, which)
    }

    /** 車種スペック取得APIを叩き一覧を取得する */
    private fun startSpecListGetRequest() {
        val carSummary = arguments?.getSerializable(KEY_BUNDLE_CAR_SUMMARY) as CarSummary
        val carMaker = arguments?.getSerializable(KEY_BUNDLE_CAR_MAKER) as CarMaker
        val url = CarSpecGetUrlBuilder()
            .setCarNameId(carSummary.carNameId)
            .setMakerId(carMaker.makerId)
            .buildUrl(context)

        // Set before enqueueing; the success, failure and cancel callbacks each clear it.
        isRequesting = true
        GsonRequest.get(context, url, CarInfo::class.java).apply {
            setListener(object : GsonRequest.GsonListener<CarInfo> {
                override fun onContentsFail(contentsErrorValue: ContentsErrorValue) {
                    isRequesting = false
                    // Once the fragment has no activity, the failure is dropped without touching
                    // views.
                    if (activity == null) {
                        return
                    }
                    changeState(LoadState.ERROR)
                }

                override fun onHttpFail(status: HttpErrorStatus) {
                    isRequesting = false
                    if (activity == null) {
                        return
                    }
                    changeState(LoadState.ERROR)
                }

                // Leaves loadState as LOADING, so the next onResume sends the request again.
                override fun onCancel() {
                    isRequesting = false
                }

                override fun onComplete(carInfo: CarInfo) {
                    isRequesting = false
                    if (activity == null) {
                        return
                    }
                    // Data is applied before the state changes, so the filter and margin that
                    // changeState updates already reflect the new response.
                    updateCarInfo(carInfo)
                    changeState(LoadState.COMPLETE)
                }

                override fun onStartRequest() {
                    changeState(LoadState.LOADING)
                }
            })
        }.enqueue(context)
    }

    /**
     * Stores the response, passes it to the filter, and appends each non-null item to the adapter
     * in order; a null response or a null items list adds no rows.
     */
    private fun updateCarInfo(carInfo: CarInfo?) {
        this.carInfo = carInfo

        carSpecFilter.updateFilter(this.carInfo)

        carInfo?.let {
            it.items?.forEach { item ->
                if (item != null) {
                    sectionRecyclerAdapter.addItem(item)
                }
            }
        }

        updateRecyclerViewTopMargin()
    }

    /**
     * 表示モードを変更する
     *
     * @param state 表示する状態
     */
    private fun changeState(state: LoadState) {
        // Stored so that onResume can restore the same visibility later.
        loadState = state
        when (loadState) {
            LoadState.LOADING -> {
                loadingView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                recyclerView.visibility = View.GONE
                carSpecFilter.setFilterVisibility(View.GONE)
            }
            LoadState.ERROR -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                carSpecFilter.setFilterVisibility(View.GONE)
            }
            LoadState.COMPLETE -> {
                loadingView.visibility = View.GONE
                errorView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                carSpecFilter.setFilterVisibility(View.VISIBLE)
            }
        }
        // The filter bar is visible only in COMPLETE, so the list margin must be recomputed on
        // every state change.
        updateRecyclerViewTopMargin()
    }

    /** フィルタの表示状態に合わせてリスト上部のマージンを更新する */
    private fun updateRecyclerViewTopMargin() {
        // With the filter bar visible, the list is pushed down by one listitem_height in pixels so
        // it starts below the bar; otherwise the top margin is 0. Left, right and bottom margins
        // are kept.
        val topMargin =
            if (carSpecFilter.filterVisibility == View.VISIBLE) resources.getDimensionPixelSize(R.dimen.listitem_height) else 0
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
            layoutParams.leftMargin,
            topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        // The params are assigned back so the view picks up the new margin.
        recyclerView.layoutParams = layoutParams
    }

    override fun onItemClick(carItem: CarItem?) {
        if (carItem == null) {
            return
        }

        // Only items that have ntjDataFlag and parse to FREIGHT go to truck spec selection; for
        // example, a freight item without the flag goes straight to register confirmation.
        val carSize = CarDivisionParser.parseCarSize(carItem.carSize)
        if (carItem.ntjDataFlag && carSize == CarSize.FREIGHT) {
            goToTruckSpecSelect(carItem)
        } else {
            goToRegisterConfirm(carItem)
        }
    }

    override fun onChangeFilter(
        installationStatuses: List<String>?,
        installationCodes: List<Int>?,
        checkedCodes: List<String>?
    ) {
        // With no context, the filter change is ignored.
        context?.let {
            sectionRecyclerAdapter.setFilter(
                it,
                installationStatuses,
                installationCodes,
                checkedCodes
            )
        }
    }

    override fun onClickFilter(
        filterStrings: List<String>,
        code: Int,
        selectedCodes: List<String>?
    ) {
        // Only one filter dialog is kept at a time.
        filterDialog?.dismiss()

        //　ダイアログタイトルを用意
        val resId = if (code == DIALOG_CODE_FUEL_FILTER) {
            // The fuel, engine and year codes each fill the shared title template with their
            // criterion name; any other code gets an empty title.
            getString(
                R.string.car_type_spec_filter_dialog_title,
                getString(R.string.car_type_car_fuel)
            )
        } else if (code == DIALOG_CODE_ENGINE_FILTER) {
            getString(
                R.string.car_type_spec_filter_dialog_title,
                getString(R.string.car_type_car_engine_cc_and_power)
            )
        } else if (code == DIALOG_CODE_YEAR_FILTER) {
            getString(
                R.string.car_type_spec_filter_dialog_title,
                getString(R.string.car_type_car_year)
            )
        } else {
            ""
        }

        // Builds one checked flag per option, e.g. options [A, B, C] with selectedCodes [C] give
        // [false, false, true]; a null selectedCodes leaves every option unchecked.
        val checkList = filterStrings.map {
            selectedCodes?.contains(it) ?: false
        }.toBooleanArray()

        val dialogItems = ArrayList<String>()
        dialogItems.addAll(filterStrings)

        // ダイアログリストを表示
        filterDialog =
            ListDialogFragment.MultiChoiceBuilder(dialogItems, checkList)
                .setCanceledOnTouchOutside(true)
                .setNegativeResId(R.string.common_text_cancel)
                .setPositiveResId(R.string.common_text_ok)
                .setTitle(resId)
                .create()
        // The filter code is used as the request code, so onClickDialogFragment can tell which
        // filter the answer belongs to.
        showDialogFragment(filterDialog!!, code)
    }

    /** アバウト画面に遷移 */
    private fun goAboutPage() {
        getMapActivity()?.carTypeActionHandler?.showAboutCarType()
    }

    /** 車種登録確認画面に遷移する */
    private fun goToRegisterConfirm(carItem: CarItem) {
        getMapActivity().carTypeActionHandler.showCarRegisterConfirm(carItem)
    }

    /** トラックのスペック選択画面に遷移する */
    private fun goToTruckSpecSelect(item: CarItem) {
        getMapActivity().carTypeActionHandler.showTruckSpecSelect(item)
    }

    companion object {
        @JvmStatic
        fun newInstance(carSummary: CarSummary, carMaker: CarMaker): CarTypeSpecListFragment {
            val fragment = CarTypeSpecListFragment()
            val args = Bundle()
            args.putSerializable(KEY_BUNDLE_CAR_SUMMARY, carSummary)
            args.putSerializable(KEY_BUNDLE_CAR_MAKER, carMaker)
            fragment.arguments = args
            return fragment
        }
    }
}

private const val KEY_BUNDLE_CAR_SUMMARY = "key_bundle_car_summary"
private const val KEY_BUNDLE_CAR_MAKER = "key_bundle_car_maker"

private const val TAG = "CarTypeMakerListFragment"

/**
 * These request codes identify each filter dialog and choose its title in onClickFilter.
 */
private const val DIALOG_CODE_FUEL_FILTER = 100
private const val DIALOG_CODE_ENGINE_FILTER = 200
private const val DIALOG_CODE_YEAR_FILTER = 300
