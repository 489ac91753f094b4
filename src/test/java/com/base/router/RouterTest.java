/*
 * Checks that Router builds a registered class from a path and, on inject, fills its public fields
 * from the extras and from services provided by type.
 */
package com.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.DialogFragment;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.service.UserInfoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    public static class Dialog extends DialogFragment {
        public UserInfoModel userInfoModel;
        public String fromSource;
        public String archiveId;
        public long archiveTime;
        public UserInfoService userInfoService;
    }

    @Test
    public void injectFillsFieldsByNameByCallersKeyAndServicesByType() {
        UserInfoService service = new UserInfoServiceImpl();
        // Bound by interface type; inject later gives this same object to the UserInfoService
        // field.
        Router.getInstance().provide(UserInfoService.class, service);
        Router.getInstance().register("/test/Dialog", Dialog.class);
        UserInfoModel model = new UserInfoModel();
        Bundle extras = new Bundle();
        extras.putLong("archiveTime", 1700000000L);
        // archiveId is put as an int while the field is a String, and the assertions show the
        // field stays null.
        extras.putInt("archiveId", 5);

        // The keys model and key_from fill fields with other names, userInfoModel and fromSource.
        Dialog dialog = (Dialog) Router.getInstance().build("/test/Dialog")
                .withParcelable("model", model).withString("key_from", "key_from_pay").with(extras).navigation();
        Router.getInstance().inject(dialog);

        assertSame(model, dialog.userInfoModel);
        assertEquals("key_from_pay", dialog.fromSource);
        assertEquals(1700000000L, dialog.archiveTime);
        assertNull(dialog.archiveId);
        assertSame(service, dialog.userInfoService);
        // An unregistered path navigates to null.
        assertNull(Router.getInstance().build("/test/unknown").navigation());
    }
}
