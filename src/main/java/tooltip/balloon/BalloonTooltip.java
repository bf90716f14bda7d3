/*
 * Wraps a SimpleTooltip anchored to a view, taking its text, gravity and arrow from a
 * TooltipContent. show only builds the tooltip; showDismissOnClick must follow to attach a click
 * handler and display it. A click records the type as dismissed in BalloonPrefs and closes the
 * tooltip. setDismissOnTouch and setTouchable take effect only if called before show, which reads
 * them.
 */
package tooltip.balloon;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sysazo.local.audrive.gl.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

/**
 * バルーン型のツールチップ。
 */
public class BalloonTooltip {

    private SimpleTooltip tooltip;
    private SimpleTooltip.Builder builder;

    private Context context;
    private TooltipContent content;

    private boolean dismissOnTouch;
    private boolean touchable;

    @LayoutRes
    private int layoutRes = R.layout.tooltip_base_layout;

    @IdRes
    private int textViewId = R.id.tooltip_main_text;

    @IdRes
    private int balloonViewId = R.id.simple_tooltip_balloon;


    public BalloonTooltip(@NonNull Context context, @NonNull TooltipContent content) {
        this.context = context;
        this.content = content;
        this.builder = new SimpleTooltip.Builder(context);
    }

    /**
     * Returns this so the caller can chain showDismissOnClick; the tooltip is non-modal, takes its
     * focusability from touchable and its outside-touch dismissal from dismissOnTouch.
     */
    public BalloonTooltip show(@NonNull View anchor) {
        builder.contentView(layoutRes, textViewId);
        builder.text(content.getTextResId());
        builder.anchorView(anchor);
        builder.gravity(content.getGravity());
        builder.arrowDrawable(content.getArrowDrawable());
        builder.backgroundColor(ContextCompat.getColor(anchor.getContext(), R.color.ttlm_backgroundColor));
        builder.modal(false);
        builder.focusable(touchable);
        builder.dismissOnOutsideTouch(dismissOnTouch);
        tooltip = builder.build();
        return BalloonTooltip.this;
    }

    /**
     * Nulls the reference after dismissing, so repeated calls do nothing.
     */
    public void dismiss() {
        if (null == tooltip)
            return;

        tooltip.dismiss();
        tooltip = null;
    }

    /**
     * Does nothing unless show has built a tooltip first.
     */
    public void showDismissOnClick() {
        if (null == tooltip)
            return;

        View tooltipView = tooltip.findViewById(balloonViewId);
        tooltipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the dismissal before closing, so BalloonPrefs.isDismissed reports true
                // for this type name afterwards.
                BalloonPrefs.setDismissed(context, content.getTypeName(), true);
                BalloonTooltip.this.dismiss();
            }
        });
        tooltip.show();
    }

    public BalloonTooltip setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public BalloonTooltip setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }
}
