/*
 * Wraps the list of saved Member accounts in one object; the list is null until set.
 */
package com.yr.gamesdk.bean;

import java.util.List;

public class MemberModel {
    private List<Member> memberList;

    public List<Member> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }
}
