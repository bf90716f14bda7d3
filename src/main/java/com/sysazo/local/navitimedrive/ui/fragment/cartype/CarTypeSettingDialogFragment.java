/*
 * Shows a full-screen dialog for choosing a car division. newInstance stores the starting division
 * in the arguments, and onCreateView reads it back, using STANDARD when there are no arguments.
 * onViewCreated builds one row holder for the registered-car row (USERS) and one for each of six
 * fixed divisions. Tapping a row calls updateSelectItem, which stores the choice and rechecks
 * every row's radio button. The decide button reports ACTION_CAR_TYPE_SETTING_DECIDE through
 * clickDialogFragment, after which the receiver reads getCarDivision. The register and change
 * buttons report ACTION_CAR_TYPE_SETTING_GO_REGISTER instead, and each of these actions dismisses
 * the dialog.
 */
package com.sysazo.local.navitimedrive.ui.fragment.cartype;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.contents.data.gson.cartype.MyCar;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.local.navitimedrive.ui.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 車種を設定するダイアログ.
 */
public class CarTypeSettingDialogFragment extends BaseDialogFragment {

    private static final String TAG = CarTypeSettingDialogFragment.class.getSimpleName();

    /**
     * Action codes passed to clickDialogFragment. The receiver tells a confirmed choice (0) apart
     * from a request to go to car registration (1).
     */
    public static final int ACTION_CAR_TYPE_SETTING_DECIDE = 0;
    public static final int ACTION_CAR_TYPE_SETTING_GO_REGISTER = 1;

    private static final String BUNDLE_KEY_CAR_DIVISION = "BUNDLE_KEY_CAR_DIVISION";

    /**
     * The current choice. It is set from the arguments in onCreateView and replaced on every row
     * tap through updateSelectItem.
     */
    private BaseCarDivision mSelectedCarDivision;

    /**
     * Row holders in the order they are added in onViewCreated. updateSelectItem walks every entry
     * to sync the radio buttons.
     */
    private List<CarTypeSettingDialogItemHolder> mViewHolderList = new ArrayList<>();

    @NonNull
    public static CarTypeSettingDialogFragment newInstance(BaseCarDivision baseCarDivision) {
        final CarTypeSettingDialogFragment obj = new CarTypeSettingDialogFragment();

        final Bundle argument = new Bundle();
        // The division travels as a Serializable and is cast back in onCreateView; a null passed
        // here is stored and read back as null.
        argument.putSerializable(BUNDLE_KEY_CAR_DIVISION, baseCarDivision);

        obj.setArguments(argument);

        return obj;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // サイズを画面いっぱいにする.
        final Dialog dialog = getDialog();
        // Done in onActivityCreated, after onCreateDialog has built the dialog, so its window
        // exists and can be stretched to fill the screen in both directions.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @NonNull
    @Override
    @Deprecated
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getTheme());

        // タイトルなしにする.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dialogの背景を透明にする.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the arguments exist, the stored value is used as is; STANDARD is used only when no
        // arguments were set.
        if (getArguments() != null) {
            mSelectedCarDivision = (BaseCarDivision) getArguments().getSerializable(BUNDLE_KEY_CAR_DIVISION);
        } else {
            mSelectedCarDivision = BaseCarDivision.STANDARD;
        }
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.car_type_setting_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.car_type_setting_dialog_title);
        toolbar.setNavigationIcon(R.drawable.toolbar_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //　マイカー情報の登録ボタン
        final View myCarNoRegisterView = view.findViewById(R.id.dialog_car_type_setting_my_car_no_register);
        myCarNoRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMyCarRegister();
            }
        });
        // 登録済みマイカーの選択項目
        final View myCarRegisteredView = view.findViewById(R.id.dialog_car_type_setting_my_car_registered);
        // Only one of the two my-car rows is visible: the register row when no car is stored, the
        // registered row otherwise.
        if (getMyCar() != null) {
            myCarNoRegisterView.setVisibility(View.GONE);
            myCarRegisteredView.setVisibility(View.VISIBLE);
        } else {
            myCarNoRegisterView.setVisibility(View.VISIBLE);
            myCarRegisteredView.setVisibility(View.GONE);
        }
        // The USERS holder is added even when its row is hidden, so it still takes part in every
        // selection update.
        mViewHolderList.add(new MyCarItemHolder(BaseCarDivision.USERS, myCarRegisteredView));

        // その他選択項目
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.MOTORCYCLE, view.findViewById(R.id.dialog_car_type_setting_motor_cycle)));
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.LIGHT, view.findViewById(R.id.dialog_car_type_setting_light_car)));
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.STANDARD, view.findViewById(R.id.dialog_car_type_setting_standard_car)));
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.MIDDLE, view.findViewById(R.id.dialog_car_type_setting_middle_car)));
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.LARGE, view.findViewById(R.id.dialog_car_type_setting_large_car)));
        mViewHolderList.add(new CarTypeSettingDialogItemHolder(BaseCarDivision.EXTRA_LARGE, view.findViewById(R.id.dialog_car_type_setting_special_large_car)));

        // Example: opened with LARGE, this checks only the LARGE row's radio button and unchecks
        // the other six.
        updateSelectItem(mSelectedCarDivision);

        // 決定ボタン
        final TextView decideButton = view.findViewById(R.id.dialog_car_type_setting_decide_button);
        decideButton.setText(R.string.car_type_setting_dialog_decide);
        decideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is reported before dismiss. A receiver handling DECIDE can then call
                // getCarDivision for the chosen division.
                clickDialogFragment(ACTION_CAR_TYPE_SETTING_DECIDE);
                dismiss();
            }
        });

    }

    /**
     * Returns the latest selection. This may be USERS when the registered-car row was chosen.
     */
    public BaseCarDivision getCarDivision() {
        return mSelectedCarDivision;
    }

    private MyCar getMyCar() {
        // With no attached IMapActivity host there is nowhere to ask, so null is returned and the
        // dialog behaves as if no car is registered.
        if (getMapActivity() == null) {
            return null;
        }
        return getMapActivity().getCarTypeActionHandler().getMyCar();
    }

    private void goToMyCarRegister() {
        clickDialogFragment(ACTION_CAR_TYPE_SETTING_GO_REGISTER);
        dismiss();
    }

    private void updateSelectItem(BaseCarDivision target) {
        this.mSelectedCarDivision = target;
        for (CarTypeSettingDialogItemHolder itemHolder : mViewHolderList) {
            itemHolder.onSelected(mSelectedCarDivision);
        }
    }

    private IMapActivity getMapActivity() {
        // Returns null when the fragment is detached or the host does not implement IMapActivity.
        if (getActivity() != null && getActivity() instanceof IMapActivity) {
            return (IMapActivity) getActivity();
        }
        return null;
    }

    /**
     * Binds one row: a radio button showing whether its division is selected, and a name area that
     * selects it when tapped.
     */
    private class CarTypeSettingDialogItemHolder {

        final BaseCarDivision carDivision;
        final TextView carNameText;
        final RadioButton radioButton;

        private CarTypeSettingDialogItemHolder(BaseCarDivision carDivision, View view) {
            this.carDivision = carDivision;

            this.radioButton = view.findViewById(R.id.dialog_car_type_setting_radio);
            this.carNameText = view.findViewById(R.id.dialog_car_type_setting_car_name_text);

            final View carNameArea = view.findViewById(R.id.dialog_car_type_setting_car_name_area);
            carNameArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is driven only by the name area's click listener. The radio
                    // button's checked state is then set by onSelected.
                    updateSelectItem(CarTypeSettingDialogItemHolder.this.carDivision);
                }
            });

            // Called from the constructor, so an override runs before the subclass constructor
            // body. It may use only fields assigned above, such as carNameText.
            initViews();
        }

        private void onSelected(BaseCarDivision target) {
            // Checks this row's radio only when its division is the same reference as the target,
            // and unchecks it otherwise.
            radioButton.setChecked(carDivision == target);
        }

        protected void initViews() {
            carNameText.setText(carDivision.getNameResId());
        }
    }

    /**
     * Row for the registered car. It shows the car's own name instead of a division name, and its
     * visible change button leads to registration.
     */
    private class MyCarItemHolder extends CarTypeSettingDialogItemHolder {

        private MyCarItemHolder(BaseCarDivision carDivision, View view) {
            super(carDivision, view);

            final View changeButton = view.findViewById(R.id.dialog_car_type_setting_change_button);
            changeButton.setVisibility(View.VISIBLE);
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMyCarRegister();
                }
            });
        }

        @Override
        protected void initViews() {
            // 登録済みのマイカー名を表示
            final MyCar myCar = getMyCar();
            // When no car is registered, the text keeps whatever the layout set, since the
            // division name is not applied here.
            if (myCar != null) {
                carNameText.setText(myCar.getCarName());
            }
        }
    }

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }
}
