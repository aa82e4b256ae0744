package com.soldelix.bizparent.model;

import androidx.annotation.Keep;

/**
 * A web page's request to invite another parent: the invite code and the inviter's id.
 */
@Keep
public class InviteParentItem {
    private String invitecode;
    private String inviterid;

    public String getInvitecode() {
        return this.invitecode;
    }

    public String getInviterid() {
        return this.inviterid;
    }
}
