package com.calvalio.cobbler.patch;

/**
 * What {@link PatchProxy#proxy} found: whether a patch took the call over, and what it returned.
 */
public class PatchProxyResult {
    public boolean isSupported;
    /**
     * Meaningful only when isSupported is true; otherwise it stays null.
     */
    public Object result;
}
