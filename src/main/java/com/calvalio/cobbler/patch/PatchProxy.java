package com.calvalio.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * Called at the top of a patchable method: with no patch installed the method runs as written;
 * with one, the patch is asked whether it takes this method over.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object self, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodId, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        // A static method has no receiver, so the patch gets null as its target.
        Object target = isStatic ? null : self;
        // With no redirect, isSupported stays false and the caller runs its own body.
        if (redirect != null && redirect.isSupport(methodId, target, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodId, target, args);
        }
        return result;
    }
}
