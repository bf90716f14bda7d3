/*
 * Holds one GroupMemberStatus for a group member, starting at BEFORE until setStatus replaces it.
 */
package app.garvato;

import com.sysazo.garvato.GroupMemberStatus;

class MemberStatusHolder {
    private GroupMemberStatus status = GroupMemberStatus.BEFORE;

    public MemberStatusHolder() {}

    public void setStatus(GroupMemberStatus status) {
        this.status = status;
    }

    GroupMemberStatus getStatus() {
        return status;
    }
}
