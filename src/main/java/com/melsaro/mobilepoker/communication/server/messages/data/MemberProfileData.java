/*
 * The member's profile. The demo table compares this id with a member id to seat the member under
 * this name.
 */
package com.melsaro.mobilepoker.communication.server.messages.data;

public class MemberProfileData {

    private int id;
    private String name;
    private boolean reportingBlocked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isReportingBlocked() {
        return reportingBlocked;
    }
}
