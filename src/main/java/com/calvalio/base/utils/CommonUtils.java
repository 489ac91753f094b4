package com.calvalio.base.utils;

public class CommonUtils {
    /** The agreement page gave no result that could be read; init went on regardless. */
    public static boolean isAgreementFailed;
}
