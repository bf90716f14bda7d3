/*
 * An overlay frame that shows exactly one of four panels, or hides itself, according to the State
 * passed to changeState: a progress view, a connection-error panel with a retry button, a
 * contents-error panel with a title and message, or a no-data panel. The progress view is inflated
 * at construction. The error panels and the default no-data panel come from ViewStubs the first
 * time their state is entered, and a custom no-data layout named by an attribute is inflated and
 * added in place of that stub. Each show method makes one panel visible and sets the rest to GONE,
 * skipping panels that have not been inflated yet. Texts set before their panel exists are kept in
 * fields and applied when the panel is shown.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.local.audrive.gl.R;

import app.styleable.StyleableAttrs;

public class LoadingLayout extends FrameLayout {

    public enum State {
        GONE, LOADING, CONNECTION_ERROR, CONTENTS_ERROR, NO_RESULT, NO_RESULT_FREEWORD
    }

    private View mLoadingLayout;
    private View mContentsErrorLayout;
    private View mConnectionErrorLayout;
    private OnRetryButtonClickListener mListener;
    /**
     * Starts as LOADING, so a first changeState(LOADING) does nothing and the progress view keeps
     * the visibility it has in the layout XML.
     */
    private State mState = State.LOADING;
    private CustomNoDataLayoutListener mCustomNoDataLayoutListener;

    private String mContentsErrorTitle;
    private String mContentsErrorMessage;

    // noDataLayout
    private View mNoDataLayout;
    private Drawable mNoDataImage = null;
    private String mNoDataMessage = null;
    private String mNoDataSubMessage = null;
    /**
     * -1 means no custom layout; it is also the default passed to getResourceId when the attribute
     * is absent.
     */
    private int mCustomNoDataLayoutId = -1;

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick(View v);
    }

    public interface CustomNoDataLayoutListener {
        void onInflated(View layout);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.NoDataLayout, 0, 0);

        try {
            mCustomNoDataLayoutId = typedArray.getResourceId(StyleableAttrs.NoDataLayout_NoData_custom_layout, -1);
            mNoDataImage = typedArray.getDrawable(StyleableAttrs.NoDataLayout_NoData_image);
            mNoDataMessage = typedArray.getString(StyleableAttrs.NoDataLayout_NoData_message);
            mNoDataSubMessage = typedArray.getString(StyleableAttrs.NoDataLayout_NoData_sub_message);
        } finally {
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.widget_loading_layout, this, true);

        mLoadingLayout = findViewById(R.id.widget_loading_layout_progress);

    }

    /**
     * Each view is looked up by id, so a custom layout may leave any of them out. A missing image
     * or sub message hides its view, and a missing main message falls back to the common_no_data
     * string.
     */
    private void setNoResultLayout() {
        ImageView image = (ImageView) mNoDataLayout
                .findViewById(R.id.widget_no_data_layout_image);
        if (image != null) {
            if (mNoDataImage != null) {
                image.setImageDrawable(mNoDataImage);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        }

        TextView mainMessage = (TextView) mNoDataLayout
                .findViewById(R.id.widget_no_data_layout_main_message);
        if (mainMessage != null) {
            if (mNoDataMessage != null) {
                mainMessage.setText(mNoDataMessage);
                mainMessage.setVisibility(View.VISIBLE);
            } else {
                mainMessage.setText(getResources().getString(R.string.common_no_data));
            }
        }

        TextView subMessage = (TextView) mNoDataLayout
                .findViewById(R.id.widget_no_data_layout_sub_message);
        if (subMessage != null) {
            if (mNoDataSubMessage != null) {
                subMessage.setText(mNoDataSubMessage);
                subMessage.setVisibility(View.VISIBLE);
            } else {
                subMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 状態の変化
     * 
     * @param newState
     */
    public void changeState(State newState) {
        // A repeat of the current state is ignored, except NO_RESULT_FREEWORD, which reruns every
        // time. Example: NO_RESULT, then setNoResultText("x"), then NO_RESULT again shows nothing
        // new, but NO_RESULT_FREEWORD shows "x".
        if (mState != newState || newState == State.NO_RESULT_FREEWORD) {
            mState = newState;
            switch (newState) {
                case CONNECTION_ERROR:
                    // A ViewStub replaces itself when inflated, so it is found only the first
                    // time; later entries get null and reuse the panel inflated earlier.
                    ViewStub connectionStub = (ViewStub) findViewById(R.id.widget_loading_layout_connection_error_stub);
                    if (connectionStub != null) {
                        mConnectionErrorLayout = connectionStub.inflate();
                        // The click handler reads mListener when clicked, so a retry listener set
                        // after inflation still works.
                        mConnectionErrorLayout
                                .findViewById(R.id.widget_loading_layout_retry_button)
                                .setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mListener != null) {
                                            mListener.onRetryButtonClick(v);
                                        }
                                    }
                                });
                    }
                    showConnectionErrorViews();
                    break;
                case LOADING:
                    showLoadingLayer();
                    break;
                case CONTENTS_ERROR:
                    ViewStub contentsStub = (ViewStub) findViewById(R.id.widget_loading_layout_contents_error_stub);
                    if (contentsStub != null) {
                        mContentsErrorLayout = contentsStub.inflate();
                    }
                    setContentsErrorText();
                    showContentsErrorViews();
                    break;
                case NO_RESULT:
                case NO_RESULT_FREEWORD:
                    // Inflated with attachToRoot false so that the inflated view itself is
                    // returned (with true, inflate returns this layout), and then added by hand.
                    // This happens once; onInflated is called only then.
                    if (mCustomNoDataLayoutId != -1 && mNoDataLayout == null) {
                        mNoDataLayout = LayoutInflater.from(getContext()).inflate(mCustomNoDataLayoutId,
                                this, false);
                        addView(mNoDataLayout);
                        if (mCustomNoDataLayoutListener != null) {
                            mCustomNoDataLayoutListener.onInflated(mNoDataLayout);
                        }
                    } else if (mCustomNoDataLayoutId == -1) {
                        ViewStub noDataViewStub = (ViewStub) findViewById(R.id.widget_loading_layout_no_data_stub);
                        if (noDataViewStub != null) {
                            mNoDataLayout = noDataViewStub.inflate();
                        }
                    }
                    setNoResultLayout();
                    showNoResultViews();
                    break;
                default:
                    // Handles GONE by hiding the whole frame; the child panels keep their
                    // visibility until the next show method sets them.
                    setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Applied right away only if the contents-error panel already exists; otherwise it is applied
     * the next time CONTENTS_ERROR is entered.
     */
    public void setContentsErrorText(String title, String message) {
        mContentsErrorTitle = title;
        mContentsErrorMessage = message;

        if (mContentsErrorLayout != null) {
            setContentsErrorText();
        }
    }

    private void setContentsErrorText() {
        TextView title = (TextView) mContentsErrorLayout
                .findViewById(R.id.widget_loading_layout_contents_error_title);
        // A null or empty title falls back to the common_connection_error string; the message is
        // set as is, and TextView shows null as empty text.
        title.setText(TextUtils.isEmpty(mContentsErrorTitle) ? getResources().getString(
                R.string.common_connection_error) : mContentsErrorTitle);
        TextView message = (TextView) mContentsErrorLayout
                .findViewById(R.id.widget_loading_layout_contents_error_message);
        message.setText(mContentsErrorMessage);
    }

    public void setCustomNoDataLayoutListener(CustomNoDataLayoutListener listener) {
        mCustomNoDataLayoutListener = listener;
    }

    /**
     * Does not touch a panel already shown; it takes effect the next time changeState runs the
     * no-result branch.
     */
    public void setNoResultText(String text) {
        mNoDataMessage = text;
    }

    /**
     * Parcelable holder for the state and the contents-error texts; the Parcel constructor must
     * read the fields in the same order writeToParcel writes them.
     */
    public static class SavedState extends BaseSavedState {

        private State state;
        private String contentsErrorTitle;
        private String contentsErrorMessage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // readSerializable returns Object, so the enum is cast back; a null state survives the
            // round trip.
            this.state = (State) in.readSerializable();
            this.contentsErrorTitle = in.readString();
            this.contentsErrorMessage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(this.state);
            out.writeString(this.contentsErrorTitle);
            out.writeString(this.contentsErrorMessage);
        }

        @Override
        public String toString() {
            return (state == null) ? "" : state.name();
        }

        /**
         * The static CREATOR field is required by the Parcelable contract to rebuild instances
         * from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * ローディング状態にする
     */
    private void showLoadingLayer() {
        // Each show method first makes the frame itself visible, since the GONE state hides the
        // whole layout.
        setVisibility(View.VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(View.GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(View.GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 通信エラー状態にする
     */
    private void showConnectionErrorViews() {
        setVisibility(View.VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(View.GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(View.VISIBLE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * コンテンツエラー状態にする
     */
    private void showContentsErrorViews() {
        setVisibility(View.VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(View.VISIBLE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(View.GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * データ無し状態にする
     */
    private void showNoResultViews() {
        setVisibility(View.VISIBLE);

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (mContentsErrorLayout != null) {
            mContentsErrorLayout.setVisibility(View.GONE);
        }
        if (mConnectionErrorLayout != null) {
            mConnectionErrorLayout.setVisibility(View.GONE);
        }
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves only the superclass state, so mState and the error texts are not kept when the view is
     * recreated.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
