/*
 * Base footer for tutorial pages with a page indicator and two optional buttons. onCreate reads
 * the page index from the fragment arguments. onCreateView inflates the layout, binds the views
 * and then lets the subclass fill them in through configureFooter. Each button click reports the
 * page index to the listener and then calls the subclass hook for that side. Subclasses style and
 * enable the buttons only through the protected helpers.
 */
package app.curation.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;

public abstract class CurationTutorialFooterFragment extends BaseFragment {

    /**
     * Comes from the "PAGEINDEX" argument and is passed unchanged to the listener on either button
     * click.
     */
    private int pageIndex;
    private Button leftButton;
    private Button rightButton;
    private ImageView indicatorView;
    /**
     * The click handlers call this without a null check, so setListener must run before the footer
     * can be tapped.
     */
    private FooterListener listener;

    public interface FooterListener {
        void onSelected(int pageIndex);
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must return a bundle here; Bundle.getInt yields 0 when "PAGEINDEX" is
        // absent.
        Bundle bundle = getArguments();
        this.pageIndex = bundle.getInt("PAGEINDEX");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.curation_tutorial_footer_layout, container, false);

        // The views must be bound before configureFooter, because the subclass configures the
        // indicator and buttons through helpers that use these fields.
        bindViews(view);
        configureFooter();
        return view;
    }

    private void bindViews(View view) {
        indicatorView = view.findViewById(R.id.curation_tutorial_buttom_indicator);
        leftButton = view.findViewById(R.id.curation_tutorial_footer_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told about the page before the subclass reacts; the right button
                // follows the same order.
                listener.onSelected(pageIndex);
                onLeftAction();
            }
        });
        rightButton = view.findViewById(R.id.curation_tutorial_footer_right_button);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSelected(pageIndex);
                onRightAction();
            }
        });
    }

    /**
     * Unlike the button helpers, this has no null guard, so it only works after bindViews has run.
     */
    protected void setIndicatorImage(int resId) {
        indicatorView.setImageResource(resId);
    }

    /**
     * The null guard turns calls made before onCreateView into no-ops. The button is made visible
     * on each call, and the text comes from a string resource id.
     */
    protected void configureLeftButton(int resId, int color, int backgroundRes) {
        if (leftButton == null) {
            return;
        }

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(resId);
        leftButton.setTextColor(color);
        leftButton.setBackgroundResource(backgroundRes);
    }

    protected void configureRightButton(int resId, int color, int backgroundRes) {
        if (rightButton == null) {
            return;
        }

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(resId);
        rightButton.setTextColor(color);
        rightButton.setBackgroundResource(backgroundRes);
    }

    protected void setLeftEnabled(boolean enabled) {
        if (leftButton == null) {
            return;
        }

        leftButton.setEnabled(enabled);
    }

    /**
     * Applies the white selector background; setRightButtonGreen does the same for the right
     * button with the green selector.
     */
    protected void setLeftButtonDefault(int resId, int color) {
        configureLeftButton(resId, color, R.drawable.selector_curation_tutorial_footer_white);
    }

    protected void setRightEnabled(boolean enabled) {
        if (rightButton == null) {
            return;
        }
        rightButton.setEnabled(enabled);
    }

    protected void setRightButtonGreen(int resId, int color){
        configureRightButton(resId, color, R.drawable.selector_curation_tutorial_footer_green);
    }

    /**
     * Subclasses choose which button this enables or disables.
     */
    public abstract void setButtonEnabled(boolean enabled);

    /**
     * Called once per onCreateView, after the views are bound.
     */
    abstract void configureFooter();

    /**
     * The default hooks do nothing, so a subclass only overrides the side it reacts to.
     */
    protected void onLeftAction() {}

    protected void onRightAction() {}

    @Override
    protected String getScreenName() {
        return null;
    }
}
