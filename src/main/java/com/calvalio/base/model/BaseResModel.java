package com.calvalio.base.model;

/**
 * Common part of the SDK server's answers: {@code code} "0" is success, {@code custom_message} the
 * text shown to the user otherwise.
 */
public class BaseResModel {
    /**
     * Both are text as the server sends them; compare code with the string "0".
     */
    public String code;
    public String custom_message;
}
