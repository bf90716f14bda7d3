/*
 * Builds and sends a route report: it gathers a saved route-search-result folder, a positioning
 * log and a map snapshot, zips them into one file and uploads the bytes with the user's chosen
 * point and comment. Data setup is a chain of callbacks: setupRequestData asks the map helper for
 * a log file, then for a snapshot, and onMapSnapshot starts a background loader that writes and
 * reads the ZIP into mData. A small state machine (RouteReportState) drives which of the progress,
 * contents, error and send views are shown. Every state change is posted through mHandler, so
 * onPrepareFirstResume must have created it before any state change runs. onPause cancels a
 * running upload, and onResume sends it again.
 */
package com.sysazo.local.navitimedrive.ui.fragment.route.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.contents.url.builder.RouteReportUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.activity.IMapEvent;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapFragmentRouteHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.JsonRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Takes snapshot and log-file callbacks from the map side through the two IMapEvent interfaces.
 * The fragment also keeps the report inputs across view recreation in its fields and arguments.
 */
public class RouteReportFragment extends BaseFragment implements IMapEvent.IMapSnapshot,
        IMapEvent.IReportSelroRix {

    public static final String TAG = "RouteReportFragment";

    /**
     * Argument keys; BUNDLE_KEY_POINT is never set by newInstance and is only filled in when the
     * user picks a radio button.
     */
    private static final String BUNDLE_KEY_ASP_REC = "BUNDLE_KEY_SEARCH_PARAM";
    private static final String BUNDLE_KEY_ROUTE_TYPE = "BUNDLE_KEY_ROUTE_DATA";
    private static final String BUNDLE_KEY_DESCRIPTION = "BUNDLE_KEY_INITIAL_INDEX";
    private static final String BUNDLE_KEY_POINT = "BUNDLE_KEY_POINT";

    /**
     * Entry and file names inside the ZIP: the snapshot and log sit at the root, and route-search
     * files go under the SEARCH_RESULT_FILE_NAME folder.
     */
    private static final String SNAPSHOT_NAME = "Snapshot.png";
    private static final String SEARCH_RESULT_FILE_NAME = "RouteSearchResult";
    private static final String LOG_FILE_NAME = "SelroRix.log";
    private static final String ZIP_FILE_NAME = "output.zip";

    /**
     * Shared chunk size for copying into and out of the ZIP; a 20000-byte file is copied as 8192,
     * 8192 and 3616 bytes.
     */
    private static final int INPUT_BUFFER_SIZE = 8192;

    /**
     * Null when external storage gives no files directory, which makes createZipFile return false
     * and leaves mData null.
     */
    private String mZipFilePath;
    private MapFragmentHelper mMapFragmentHelper;
    private MapFragmentRouteHelper mMapRouteHelper;
    private Handler mHandler;

    private Bitmap mBitmap;
    private String mSearchResultFilePath;
    private String mPositioningFilePath;
    /**
     * Complete ZIP bytes sent as the request body; once set, setupRequestData skips straight to
     * DISPLAY.
     */
    private byte[] mData;

    /**
     * Starts at INIT and survives view recreation, so onResume and onPrepareFirstResume restore
     * the screen to the step reached so far.
     */
    private RouteReportState mState = RouteReportState.INIT;
    private View mProgressBar;
    private View mContentsView;
    private View mErrorView;
    private View mSendButton;

    private EditText mComment;
    private JsonRequest mSendRequest;

    /**
     * INIT and SENDING show only the progress bar, DISPLAY shows the form and send button, and
     * SEND_ERROR shows only the retry view.
     */
    private enum RouteReportState {
        INIT,
        DISPLAY,
        SENDING,
        SEND_COMPLETE,
        SEND_ERROR
    }

    /**
     * The field is set at once, but the view update is posted to mHandler, so callers on other
     * threads never touch views directly.
     */
    private void changeState(RouteReportState state) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                changeView();
            }
        });
    }

    /**
     * Each state sets all four views, so the visible screen depends only on mState and not on the
     * state it came from.
     */
    private void changeView() {
        switch (mState) {
            case INIT: {
                mProgressBar.setVisibility(View.VISIBLE);
                mContentsView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mSendButton.setVisibility(View.GONE);
                break;
            }
            case DISPLAY: {
                mProgressBar.setVisibility(View.GONE);
                mContentsView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mSendButton.setVisibility(View.VISIBLE);
                break;
            }
            case SENDING: {
                mProgressBar.setVisibility(View.VISIBLE);
                mContentsView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mSendButton.setVisibility(View.GONE);
                break;
            }
            // Looks the same as SENDING because onComplete leaves the page right after this state
            // is set.
            case SEND_COMPLETE: {
                mProgressBar.setVisibility(View.VISIBLE);
                mContentsView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mSendButton.setVisibility(View.GONE);
                break;
            }
            case SEND_ERROR: {
                mProgressBar.setVisibility(View.GONE);
                mContentsView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Runs ZIP creation and reading off the main thread; forceLoad starts it without a
     * LoaderManager.
     */
    private void createRequestData() {
        new AsyncTaskLoader<byte[]>(getActivity()) {
            @Override
            public byte[] loadInBackground() {
                // Reading is attempted only when the ZIP was written or already existed; any other
                // outcome yields null.
                try {
                    if (createZipFile()) {
                        return readZipFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void deliverResult(byte[] data) {
                // The state moves to DISPLAY whether or not bytes were produced.
                mData = data;
                changeState(RouteReportState.DISPLAY);
            }
        }.forceLoad();
    }

    /**
     * Writes the route-search folder, the log and a PNG of the snapshot into one ZIP at
     * mZipFilePath. It returns false when there is no path, when none of the three inputs exists,
     * or when any copy step throws. An existing ZIP is reused as is. The route-search result is
     * saved again on each call.
     */
    private boolean createZipFile() throws IOException {
        mSearchResultFilePath = mMapRouteHelper.saveRouteSearchResult();
        // Nothing is written unless at least one of the three sources is present; any missing one
        // is just left out of the archive.
        if (mZipFilePath == null || (TextUtils.isEmpty(mSearchResultFilePath) && TextUtils.isEmpty(mPositioningFilePath) && mBitmap == null)) {
            return false;
        }
        // Reuse avoids rebuilding on a later pass; onDestroyView deletes the file so the next view
        // starts fresh.
        if (isZipFileExists()) {
            return true;
        }
        byte[] buffer = new byte[INPUT_BUFFER_SIZE];
        // Open the ZIP file
        ZipOutputStream outputStream;
        try {
            outputStream =
                    new ZipOutputStream(new FileOutputStream(mZipFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // IOExceptions from the finally block still reach the caller, where the loader catches
        // them and returns null.
        try {

            // Iterate over the files
            if (!TextUtils.isEmpty(mSearchResultFilePath)) {
                File folder = new File(mSearchResultFilePath);
                // Only direct children are added, each flattened to its name under the folder
                // prefix; a null listing throws and ends in the generic catch with false.
                for (File file : folder.listFiles()) {
                    InputStream inputStream = new FileInputStream(file);
                    // Add ZIP entry to output stream.
                    outputStream.putNextEntry(new ZipEntry(SEARCH_RESULT_FILE_NAME + "/" + file.getName()));
                    // Transfer bytes from the file to the ZIP file
                    int length;
                    // Copies in buffer-sized chunks until read returns -1; a 0 read only happens
                    // on an empty buffer, which cannot occur here.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    // Close the streams
                    inputStream.close();
                }
            }
            if (!TextUtils.isEmpty(mPositioningFilePath)) {
                InputStream inputStream = new FileInputStream(mPositioningFilePath);
                // The log gets a fixed entry name, whatever its file on disk is called.
                outputStream.putNextEntry(new ZipEntry(LOG_FILE_NAME));
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
            }
            if (mBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 0 has no effect on the image.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
                outputStream.putNextEntry(new ZipEntry(SNAPSHOT_NAME));
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close the ZIP file
            outputStream.closeEntry();
            outputStream.close();
        }
        return true;
    }

    /**
     * Deleting is skipped when the path is unset or the file is already gone.
     */
    private void deleteZipFile() {
        if (!isZipFileExists()) {
            return;
        }
        new File(mZipFilePath).delete();
    }

    /**
     * An empty or null path counts as "no file", so later calls never build a File from it.
     */
    private boolean isZipFileExists() {
        if (TextUtils.isEmpty(mZipFilePath)) {
            return false;
        }
        return new File(mZipFilePath).exists();
    }

    /**
     * Stores the three strings for sendReport and setupViews; any of them may be null, and
     * setupViews then shows a "no data" label.
     */
    public static RouteReportFragment newInstance(String searchParam, String routeType, String description) {
        RouteReportFragment fragment = new RouteReportFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ASP_REC, searchParam);
        args.putString(BUNDLE_KEY_ROUTE_TYPE, routeType);
        args.putString(BUNDLE_KEY_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the whole ZIP into memory; null means the file is missing. A read error after opening
     * still returns whatever bytes were copied.
     */
    private byte[] readZipFile() throws IOException {
        if (!isZipFileExists()) {
            return null;
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[INPUT_BUFFER_SIZE];
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(mZipFilePath);
            bis = new BufferedInputStream(fis);
            int length;
            // Reads until end of stream (-1), unlike the ZIP writer's > 0 loop.
            while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                result.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (bis != null) {
                bis.close();
            }
            result.close();
        }
        // Closing a ByteArrayOutputStream does not clear it, so its bytes are still available
        // here.
        return result.toByteArray();
    }

    /**
     * Validates the picked point and the comment, builds the report URL from the arguments, and
     * POSTs mData as the body. Listener callbacks drive the state; isAdded guards stop them from
     * touching a detached fragment. It is called by the send button, the retry button and
     * onResume.
     */
    private void sendReport() {
        if (getActivity() == null) {
            return;
        }
        String aspId = getArguments().getString(BUNDLE_KEY_ASP_REC);
        String route = getArguments().getString(BUNDLE_KEY_ROUTE_TYPE);
        String skg = getArguments().getString(BUNDLE_KEY_DESCRIPTION);
        String point = getArguments().getString(BUNDLE_KEY_POINT);
        String comment = mComment.getText().toString();
        // The point comes from the radio listener, so a report cannot be sent until one option has
        // been picked.
        if (TextUtils.isEmpty(point)) {
            Toast.makeText(getActivity(), R.string.route_report_route_no_point_annotation, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(getActivity(), R.string.route_report_route_no_comment_annotation, Toast.LENGTH_LONG).show();
            return;
        }
        // Taking focusability away drops focus from the field, and the focus listener then hides
        // the keyboard.
        mComment.setFocusable(false);

        RouteReportUrlBuilder builder = new RouteReportUrlBuilder();
        builder.setAspId(aspId);
        builder.setRoute(route);
        builder.setName(skg);
        builder.setPoint(point);
        builder.setComment(comment);
        String url = builder.buildUrl(getActivity());

        // Replaces any earlier request, so onPause only cancels the latest one.
        mSendRequest = JsonRequest.post(getActivity(), url);
        // mData may still be null if the ZIP could not be built, in which case the request carries
        // no body.
        mSendRequest.setBody(mData);
        mSendRequest.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onStartRequest() {
                changeState(RouteReportState.SENDING);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                // A response that arrives after the fragment is detached is ignored, since
                // getActivity would be null.
                if (isAdded()) {
                    changeState(RouteReportState.SEND_COMPLETE);
                    Toast.makeText(getActivity(), R.string.route_report_route_send_complete, Toast.LENGTH_LONG).show();
                    ((IMapActivity) getActivity()).getActionHandler().backPage();
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                if (isAdded()) {
                    changeState(RouteReportState.SEND_ERROR);
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                if (isAdded()) {
                    changeState(RouteReportState.SEND_ERROR);
                }
            }
        });
        // onCancel does nothing, so a request cancelled in onPause leaves the state at SENDING and
        // onResume resends it.
        mSendRequest.enqueue(getActivity());
    }

    /**
     * Restarts the chain from the step that is still missing: log file, then
     * onReportSelroRixFileCreated, then snapshotMap, then onMapSnapshot, then
     * createRequestData, then DISPLAY.
     */
    private void setupRequestData() {
        // The helper is only found in onPrepareFirstResume; before that this method does nothing.
        if (mMapFragmentHelper == null) {
            return;
        }
        if (mData != null) {
            changeState(RouteReportState.DISPLAY);
        } else if (isZipFileExists()) {
            createRequestData();
        } else if (TextUtils.isEmpty(mPositioningFilePath)) {
            // A false return skips the log and takes the snapshot at once; otherwise
            // onReportSelroRixFileCreated carries the chain on.
            if (!mMapFragmentHelper.createReportSelroRixFile()) {
                mMapFragmentHelper.snapshotMap();
            }
        } else if (mBitmap == null) {
            mMapFragmentHelper.snapshotMap();
        } else {
            createRequestData();
        }
    }

    /**
     * Binds the form to the arguments and sets up listeners; it must run before the first
     * changeState so the four views exist.
     */
    private void setupViews(View view) {
        mProgressBar = view.findViewById(R.id.route_report_progress);
        mContentsView = view.findViewById(R.id.route_report_display_layout);

        String skg = getArguments().getString(BUNDLE_KEY_DESCRIPTION);
        ((TextView) mContentsView.findViewById(R.id.route_report_skg)).setText(TextUtils.isEmpty(skg) ? getString(R.string.route_report_route_no_data) : skg);

        String routeTypeStr = getArguments().getString(BUNDLE_KEY_ROUTE_TYPE);
        ((TextView) mContentsView.findViewById(R.id.route_report_route_type)).setText(TextUtils.isEmpty(routeTypeStr) ? getString(R.string.route_report_route_no_data) : routeTypeStr);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.route_report_point);
        // The chosen option's label is written into the arguments, where sendReport reads it as
        // the point value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                String point = (String) checkedRadioButton.getText();
                getArguments().putString(BUNDLE_KEY_POINT, point);
            }
        });

        mComment = (EditText) mContentsView.findViewById(R.id.route_report_comment);
        mComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The keyboard is hidden only when the comment field loses focus.
                if (b == false) {
                    // キーボード閉じる
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mErrorView = view.findViewById(R.id.route_report_send_failure_layout);
        // Retry sends the same request data again and does not rebuild the ZIP.
        mErrorView.findViewById(R.id.widget_loading_layout_retry_button).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendReport();
                    }
                });

        mSendButton = view.findViewById(R.id.route_report_send_btn);
        mSendButton.setBackground(AppThemeUtils.getFooterLayoutDrawable(getContext()));
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        mSendButton.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bitmap is recycled here, but mData is kept, so a new view can go straight to
        // DISPLAY.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Clears the saved route-search folder and the ZIP built from it.
        deleteRouteResultFile();
        deleteZipFile();
    }

    /**
     * Second step of the chain: after the snapshot arrives, the ZIP is built in the background.
     */
    @Override
    public void onMapSnapshot(Bitmap bitmap) {
        mBitmap = bitmap;
        createRequestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a request still in flight is cancelled; a finished one is left alone.
        if (mSendRequest != null && mSendRequest.isInFlight()) {
            mSendRequest.cancel();
        }
    }

    /**
     * One-time setup that creates the handler, finds the map helpers, works out the ZIP path and
     * binds the views. It then shows the screen for whatever state is already held.
     */
    @Override
    public void onPrepareFirstResume() {
        View view = getView();
        ((IMapActivity) getActivity()).getActionHandler().setMapButtonVisible(false, false);
        setToolbar(view).setTitle(R.string.route_report_title);
        mHandler = new Handler();
        mMapFragmentHelper = MapFragmentHelper.find(getActivity());
        mMapRouteHelper = MapFragmentRouteHelper.find(getActivity());
        File filesDir = getContext().getExternalFilesDir(null);
        // The ZIP sits in the parent folder of the app's external files directory, not inside it.
        mZipFilePath = filesDir == null ? null : filesDir.getParentFile().toString() + "/" + ZIP_FILE_NAME;

        setupViews(view);
        // Reapplies the stored state so a recreated view shows the same step.
        changeState(mState);
    }

    /**
     * First callback of the chain; the log path is kept so a restart goes straight to the
     * snapshot.
     */
    @Override
    public void onReportSelroRixFileCreated(String logPath) {
        mPositioningFilePath = logPath;
        mMapFragmentHelper.snapshotMap();
    }

    /**
     * INIT restarts the data chain at the first missing step, and SENDING resends a request cut
     * off by onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mState == RouteReportState.INIT) {
            setupRequestData();
        }
        if (mState == RouteReportState.SENDING) {
            sendReport();
        }
    }

    /**
     * Uses the path saved by the last createZipFile call, which is null if no ZIP was ever
     * attempted.
     */
    private void deleteRouteResultFile() {
        mMapRouteHelper.deleteRouteSearchResult(mSearchResultFilePath);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold every view ID that setupViews looks up.
        return inflater.inflate(R.layout.route_report_fragment, container, false);
    }
}
