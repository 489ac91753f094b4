package com.base.autopathbase;

/**
 * A hot-fix patch installed on a class's {@code changeQuickRedirect} field: it may take over
 * any of the class's methods, told apart by their method ids.
 */
public interface ChangeQuickRedirect {

    /**
     * Whether the patch takes over the method with this id for these arguments.
     */
    boolean isSupport(int methodId, Object self, Object[] args);

    /**
     * Runs the patched body in place of the method and returns its result as an Object.
     */
    Object accessDispatch(int methodId, Object self, Object[] args);
}
