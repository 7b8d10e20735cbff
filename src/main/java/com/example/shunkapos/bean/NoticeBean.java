/*
 * A read-only holder of a notice title that nothing in this class sets.
 */
package com.example.shunkapos.bean;

public class NoticeBean {

    private String noticeTitle;

    public String getNoticeTitle() {
        return noticeTitle;
    }
}
