/*
 * Declares two string-to-string hashing methods named md5 and sha256.
 */
package com.syvador.game.slsdk.utils;

interface IHash {
    String md5(String value);

    String sha256(String value);
}
