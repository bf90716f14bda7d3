/*
 * Confirm dialog for switching the map to glass mode. Its custom view has an underlined link that
 * closes the dialog and opens a page in the app's web view. OK asks ScreenOrientationController to
 * change the map view type. Both handlers reach the map through getMapContext, so the fragment
 * needs a map target.
 */
package com.sysazo.map.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sysazo.contents.url.builder.HudwayGlassLpUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.setting.ScreenOrientationController;

/**
 * グラスモード確認のダイアログアラートFragment
 */
public class GlassModeDialogFragment extends AbstractMapDialogFragment {

    private final String TAG = "GlassModeDialogFragment";

    /**
     * グラスモード確認のアラートを表示するFragmentを生成.
     *
     * @return グラスモード確認アラートダイアログのインスタンス
     */
    public static GlassModeDialogFragment newInstance() {
        return new GlassModeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the builder attaches the view through setView.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_hud_glass_mode, null);
        TextView glassLinkTextView = (TextView) dialogView.findViewById(R.id.hud_glass_link);
        // ORing in the underline flag keeps the text's other paint flags while drawing it as a
        // link.
        glassLinkTextView.setPaintFlags(glassLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        glassLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The URL is then built from the MapContext and
                // passed to the activity's action handler.
                dismiss();
                final HudwayGlassLpUrlBuilder hudwayGlassLpUrlBuilder = new HudwayGlassLpUrlBuilder();
                final String hudwayGlassLpUrl = hudwayGlassLpUrlBuilder.getHudwayGlassLpUrl(getMapContext());
                getMapContext().getMapActivity().getActionHandler().showWebViewPage(hudwayGlassLpUrl);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the map activity and true to changeMapViewType.
                ScreenOrientationController.getInstance().changeMapViewType(getMapContext().getMapActivity(), true);
            }
        });
        // Cancel has no listener, so it only closes the dialog and leaves the view type unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
