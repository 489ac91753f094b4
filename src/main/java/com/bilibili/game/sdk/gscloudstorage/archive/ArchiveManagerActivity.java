/*
 * Shows a single ArchiveManagerFragment built from this activity's archiveId, archiveName and
 * archiveTime fields, and ignores the back key.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

import unnamed.ArchiveManagerFragment;
import unnamed.ResourceUtil;

public class ArchiveManagerActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String archiveId;

    public String archiveName;

    public long archiveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3679,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        Router.init(getApplication());
        // Injection runs before the fragment is created, so any values it sets on archiveId,
        // archiveName and archiveTime are the ones passed to newInstance.
        Router.getInstance().inject(this);

        setContentView(ResourceUtil.getLayoutRes(this, "cs_layout_archive_manager_activity"));

        ArchiveManagerFragment archiveManagerFragment = ArchiveManagerFragment.newInstance(archiveId, archiveName, archiveTime);

        // The layout and container id are looked up by resource name at runtime, and replace
        // removes any fragment already in the container.
        getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getIdRes(this, "container"), archiveManagerFragment, "ArchiveManagerFragment").commit();
    }

    /**
     * Super is not called, so pressing back never finishes this activity.
     */
    @Override
    public void onBackPressed(){}
}
