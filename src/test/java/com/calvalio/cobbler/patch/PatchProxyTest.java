package com.calvalio.cobbler.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.autopathbase.ChangeQuickRedirect;

import org.junit.Test;

public class PatchProxyTest {
    @Test
    public void withoutPatchTheMethodRunsAndAPatchTakesOnlyItsOwnIds() {
        assertFalse(PatchProxy.proxy(new Object[0], this, null, false, 7442, new Class[0], Void.TYPE).isSupported);

        ChangeQuickRedirect patch = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(int methodId, Object self, Object[] args) {
                return methodId == 7459;
            }

            @Override
            public Object accessDispatch(int methodId, Object self, Object[] args) {
                return "patched " + args[0];
            }
        };
        PatchProxyResult result = PatchProxy.proxy(new Object[]{"phone"}, this, patch, false, 7459, new Class[]{String.class}, String.class);
        assertTrue(result.isSupported);
        assertEquals("patched phone", result.result);
        assertFalse(PatchProxy.proxy(new Object[0], this, patch, false, 7458, new Class[0], Void.TYPE).isSupported);
    }
}
