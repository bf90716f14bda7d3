/*
 * A process-wide singleton that holds the latest MileageInformation and the member status derived
 * from it. setInformation stores the data and updates the status; the getters return defaults
 * until something is set.
 */
package com.sysazo.contents.action.mileage;

import com.sysazo.contents.data.gson.help.MileageInformation;

/**
 * マイレージ情報を共有するためのHelper
 */
public class MileageInformationHelper {

    private static final MileageInformationHelper instance = new MileageInformationHelper();

    private MileageInformation information;

    private MemberStatus memberStatus = MemberStatus.UNKNOWN;

    public int getMileagePoint() {
        // Returns 0 before any information is set, or after null has been set.
        if (information == null) {
            return 0;
        }
        return information.getMileagePoint();
    }

    public void setInformation(MileageInformation information) {
        this.information = information;

        // Setting null clears the information but keeps the previous member status, so isMember
        // can stay true afterwards.
        if (information == null) {
            return;
        }

        if (information.isMileageMember()) {
            setMemberStatus(MemberStatus.MEMBER);
        } else {
            setMemberStatus(MemberStatus.NONE_MEMBER);
        }

    }

    public static MileageInformationHelper getInstance() {
        return instance;
    }

    private void setMemberStatus(MemberStatus status) {
        this.memberStatus = status;
    }

    public MemberStatus getMemberStatus() {
        return memberStatus;
    }

    public boolean isMember(){
        return memberStatus == MemberStatus.MEMBER;
    }

    public enum MemberStatus {
        UNKNOWN,
        MEMBER,
        NONE_MEMBER
    }

    /**
     * マイレージのアイコンの種類。
     */
    public enum MileageIcon {
        UNKNOWN("unknown"),
        NEW("new");

        /**
         * Each icon's string value, readable within the package.
         */
        final String icon;

        MileageIcon(String icon) {
            this.icon = icon;
        }

    }

}
