/*
 * Base fragment for one footer page of the curation tutorial. It inflates a layout holding an
 * indicator image and two buttons, then lets the subclass choose, through setupContent, which
 * buttons appear and how they look. A click on either button first reports the page index, read
 * from the "PAGEINDEX" argument, to the FooterClickListener and then runs the subclass hook
 * onLeftClick or onRightClick. The host turns the page's main action on or off with
 * setActionEnabled, which each subclass maps to one of its buttons or ignores.
 */
package app.curation.tutorial4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

/**
 * チュートリアルのフッター部分
 */
public abstract class CurationTutorialFooterFragment
        extends BaseFragment {

    private ImageView indicatorView;
    private Button leftButton;
    private Button rightButton;

    private int pageIndex;
    private FooterClickListener footerListener;

    public interface FooterClickListener {
        void onFooterClick(int pageIndex);
    }

    public abstract void setActionEnabled(boolean enabled);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here or this line throws; a missing "PAGEINDEX" key gives
        // 0 from Bundle.getInt.
        pageIndex = getArguments().getInt("PAGEINDEX");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.curation_tutorial_footer_layout, container, false);
        bindViews(view);
        // setupContent must run after bindViews, because the configure and enable helpers do
        // nothing while the buttons are still null.
        setupContent();
        return view;
    }

    /**
     * ボトムフッターをセットします。
     */
    abstract void setupContent();

    private void bindViews(final View view) {
        indicatorView = (ImageView) view.findViewById(R.id.curation_tutorial_buttom_indicator);
        leftButton = (Button) view.findViewById(R.id.curation_tutorial_footer_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // footerListener is not null-checked, so setFooterListener must be called before
                // either button can be tapped. The listener always runs before the subclass hook.
                footerListener.onFooterClick(pageIndex);
                onLeftClick();
            }
        });
        rightButton = (Button) view.findViewById(R.id.curation_tutorial_footer_right_button);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                footerListener.onFooterClick(pageIndex);
                onRightClick();
            }
        });
    }

    protected void onLeftClick() {
    }

    protected void onRightClick() {
    }

    /**
     * Unlike the button helpers, this has no null guard, so calling it before onCreateView throws.
     */
    protected void setIndicatorImage(final int imageResId) {
        indicatorView.setImageResource(imageResId);
    }

    protected void configureLeftButton(final int textRes,
                                       final int color,
                                       final int backgroundRes) {
        if (leftButton == null) {
            return;
        }
        // A button is made visible only here, so a button that no subclass configures keeps
        // whatever visibility the layout gives it.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(textRes);
        leftButton.setTextColor(color);
        leftButton.setBackgroundResource(backgroundRes);
    }

    protected void setLeftButtonWhite(final int textRes,
                                      final int color) {
        configureLeftButton(textRes, color, R.drawable.selector_curation_tutorial_footer_white);
    }

    protected void setLeftEnabled(boolean isEnabled) {
        if (leftButton == null) {
            return;
        }
        leftButton.setEnabled(isEnabled);
    }

    protected void configureRightButton(final int textRes,
                                        final int color,
                                        final int backgroundRes) {
        if (rightButton == null) {
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(textRes);
        rightButton.setTextColor(color);
        rightButton.setBackgroundResource(backgroundRes);
    }

    protected void setRightButtonGreen(final int textRes,
                                       final int color) {
        configureRightButton(textRes, color, R.drawable.selector_curation_tutorial_footer_green);
    }

    protected void setRightEnabled(boolean isEnabled) {
        if (rightButton == null) {
            return;
        }
        rightButton.setEnabled(isEnabled);
    }

    public void setFooterListener(FooterClickListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }
}
