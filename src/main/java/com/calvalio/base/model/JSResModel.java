package com.calvalio.base.model;

/**
 * A web page's answer to the SDK: {@code status} "1" accepted, "0" declined.
 */
public class JSResModel {
    /**
     * Text, so compare it with the strings "1" and "0".
     */
    public String status;
}
