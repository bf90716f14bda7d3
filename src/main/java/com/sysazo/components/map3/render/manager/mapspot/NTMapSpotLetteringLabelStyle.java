/*
 * Describes how a map-spot label is drawn: its source (nothing, a drawable resource or an Android
 * View), gravity, offset, scale, an optional origin point color and a list of addition styles.
 * Instances come from the static factories, which start from the private defaults and set source,
 * gravity and offset. The other setters then adjust scale, origin point and additions. overwrite()
 * merges two styles into a new instance without changing either one, and the getters fall back to
 * defaults when gravity, offset or source are null.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import java.util.ArrayList;
import java.util.List;

/**
 * マップスポットのラベルスタイル情報を保持するクラス。
 */
public class NTMapSpotLetteringLabelStyle {

    private static final NTMapDataType.NTGravity DEFAULT_GRAVITY = NTMapDataType.NTGravity.CENTER;
    /**
     * One shared vector is used by every style built with the default offset. getOffset() also
     * returns it when the offset is null.
     */
    private static final NTVector2 DEFAULT_OFFSET = new NTVector2(0.0f, 0.0f);
    private static final float DEFAULT_SCALE = 1.0f;
    private static final int DEFAULT_POINT_COLOR = Color.BLACK;
    /**
     * Resource value kept by styles whose source is not ICON_RESOURCE.
     */
    private static final int UNDEFINED_RESOURCE_ID = -1;

    private LabelSource mLabelSource;
    private int mIconResource;
    private View mIconView;
    private NTMapDataType.NTGravity mGravity;
    private NTVector2 mOffset;
    private float mScale;
    private boolean mOriginPointEnable;
    private int mOriginPointColor;
    /**
     * Stays null until the first addAdditionStyle call, or until it is copied from a style that
     * has a list.
     */
    private List<NTMapSpotLetteringAdditionStyle> mAdditionStyleList;

    /**
     * ラベルの生成元
     */
    public enum LabelSource {
        /** 何も行わない */
        NONE,
        /** ICONのリソースを利用 */
        ICON_RESOURCE,
        /** Viewを利用 */
        VIEW
    }

    /**
     * Leaves the icon view and the addition list null; the factories then fill in only the fields
     * their source needs.
     */
    private NTMapSpotLetteringLabelStyle() {
        mLabelSource = LabelSource.NONE;
        mIconResource = UNDEFINED_RESOURCE_ID;
        mGravity = DEFAULT_GRAVITY;
        mOffset = DEFAULT_OFFSET;
        mScale = DEFAULT_SCALE;
        mOriginPointEnable = false;
        mOriginPointColor = DEFAULT_POINT_COLOR;
    }

    public static NTMapSpotLetteringLabelStyle empty() {
        NTMapSpotLetteringLabelStyle style = new NTMapSpotLetteringLabelStyle();
        style.mLabelSource = LabelSource.NONE;
        return style;
    }

    /**
     * アイコンを使うスタイルを生成します。
     *
     * @param icon IconのResourceID
     * @return スタイルクラスのインスタンス
     */
    public static NTMapSpotLetteringLabelStyle icon(@DrawableRes int icon) {
        // The icon factories chain down to the three-argument form, filling in CENTER gravity and
        // a zero offset.
        return NTMapSpotLetteringLabelStyle.icon(icon, DEFAULT_GRAVITY);
    }

    public static NTMapSpotLetteringLabelStyle view(@NonNull View view) {
        return view(view, DEFAULT_GRAVITY);
    }

    public static NTMapSpotLetteringLabelStyle icon(@DrawableRes int icon, NTMapDataType.NTGravity gravity) {
        return NTMapSpotLetteringLabelStyle.icon(icon, gravity, DEFAULT_OFFSET);
    }

    public static NTMapSpotLetteringLabelStyle view(@NonNull View view, NTMapDataType.NTGravity gravity) {
        return view(view, gravity, DEFAULT_OFFSET);
    }

    public static NTMapSpotLetteringLabelStyle icon(@DrawableRes int icon, NTMapDataType.NTGravity gravity, NTVector2 offset) {
        NTMapSpotLetteringLabelStyle style = new NTMapSpotLetteringLabelStyle();
        style.mLabelSource = LabelSource.ICON_RESOURCE;
        style.mIconResource = icon;
        style.mGravity = gravity;
        style.mOffset = offset;
        return style;
    }

    /**
     * Keeps a reference to the given View rather than copying it; the icon resource stays -1.
     */
    public static NTMapSpotLetteringLabelStyle view(@NonNull View view, NTMapDataType.NTGravity gravity, NTVector2 offset) {
        NTMapSpotLetteringLabelStyle style = new NTMapSpotLetteringLabelStyle();
        style.mLabelSource = LabelSource.VIEW;
        style.mIconView = view;
        style.mGravity = gravity;
        style.mOffset = offset;
        return style;
    }

    /**
     * Copies the fields and builds a new addition list, so additions made on the copy do not reach
     * the source's list. The elements themselves are shared.
     */
    private NTMapSpotLetteringLabelStyle(
            NTMapSpotLetteringLabelStyle style) {
        mLabelSource = style.mLabelSource;
        mIconResource = style.mIconResource;
        mIconView = style.mIconView;
        mGravity = style.mGravity;
        mOffset = style.mOffset;
        mScale = style.mScale;
        mOriginPointEnable = style.mOriginPointEnable;
        mOriginPointColor = style.mOriginPointColor;
        if (style.mAdditionStyleList != null) {
            mAdditionStyleList = new ArrayList<>(style.mAdditionStyleList);
        }
    }

    public void setLabelScale(float scale) {
        mScale = scale;
    }

    /**
     * Setting a color also turns the origin point on, and no setter turns it off again.
     */
    public void setOriginPointColor(@ColorInt int color) {
        mOriginPointEnable = true;
        mOriginPointColor = color;
    }

    public void addAdditionStyle(@NonNull NTMapSpotLetteringAdditionStyle style) {
        if (mAdditionStyleList == null) {
            mAdditionStyleList = new ArrayList<>();
        }
        mAdditionStyleList.add(style);
    }

    NTMapSpotLetteringLabelStyle overwrite(NTMapSpotLetteringLabelStyle labelStyle) {
        // Starting from a copy keeps this style's addition list unchanged when the argument's
        // additions are appended below.
        NTMapSpotLetteringLabelStyle combinedStyle = new NTMapSpotLetteringLabelStyle(this);

        // A null argument yields a plain copy of this style.
        if (labelStyle == null) {
            return combinedStyle;
        }

        // Every scalar field comes from the argument, including unset ones. For example,
        // overwriting an icon style with a style from empty() gives source NONE and resource -1.
        combinedStyle.mLabelSource = labelStyle.mLabelSource;
        combinedStyle.mIconResource = labelStyle.mIconResource;
        combinedStyle.mIconView = labelStyle.mIconView;
        combinedStyle.mGravity = labelStyle.mGravity;
        combinedStyle.mOffset = labelStyle.mOffset;
        combinedStyle.mScale = labelStyle.mScale;
        combinedStyle.mOriginPointEnable = labelStyle.mOriginPointEnable;
        combinedStyle.mOriginPointColor = labelStyle.mOriginPointColor;

        // Addition lists are joined with this style's entries first, so [A] overwritten with [B]
        // gives [A, B]. If this style has no list, a new list copied from the argument's is used.
        List<NTMapSpotLetteringAdditionStyle> addList = labelStyle.getAdditionStyleList();
        if (addList != null) {
            if (combinedStyle.mAdditionStyleList == null) {
                combinedStyle.mAdditionStyleList = new ArrayList<>(labelStyle.mAdditionStyleList);
            } else {
                combinedStyle.mAdditionStyleList.addAll(addList);
            }
        }
        return combinedStyle;
    }

    public int getIconResource() {
        return mIconResource;
    }

    public LabelSource getLabelSource() {
        return mLabelSource == null ? LabelSource.NONE : mLabelSource;
    }

    public NTMapDataType.NTGravity getGravity() {
        return mGravity == null ? DEFAULT_GRAVITY : mGravity;
    }

    public NTVector2 getOffset() {
        return mOffset == null ? DEFAULT_OFFSET : mOffset;
    }

    public float getLabelScale() {
        return mScale;
    }

    public boolean getOriginPointEnable() {
        return mOriginPointEnable;
    }

    public int getOriginPointColor() {
        return mOriginPointColor;
    }

    @Nullable
    public List<NTMapSpotLetteringAdditionStyle> getAdditionStyleList() {
        return mAdditionStyleList;
    }

    @Nullable
    public View getIconView() {
        return mIconView;
    }

}
