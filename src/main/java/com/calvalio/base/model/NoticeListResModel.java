package com.calvalio.base.model;

/**
 * The notice list before login: {@code open_login} "0" closes login.
 */
public class NoticeListResModel extends BaseResModel {
    /**
     * Text, not a number: compare it with the string "0".
     */
    public String open_login;
}
