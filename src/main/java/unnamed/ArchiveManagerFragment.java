/*
 * Displays one archive's name, id and formatted time in a layout found by resource name, and
 * closes the host activity when its button is tapped. newInstance puts the values into the
 * arguments under the field names. onCreateView reads the fields only after Router.inject(this)
 * has run.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.router.launcher.Router;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the archive it was given (name, id, time) and closes its activity with its one button.
 */
public class ArchiveManagerFragment extends Fragment {
    public String archiveId;

    public String archiveName;

    public long archiveTime;

    public static ArchiveManagerFragment newInstance(String archiveId, String archiveName, long archiveTime) {
        Bundle args = new Bundle();
        args.putString("archiveId", archiveId);
        args.putString("archiveName", archiveName);
        args.putLong("archiveTime", archiveTime);
        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the fields are read; otherwise they stay null and 0.
        Router.getInstance().inject(this);
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceUtil.getLayoutRes(context, "cs_layout_archive_manager_fragment"), container, false);
        // A time of 0 or less shows as empty text; otherwise it is epoch milliseconds formatted in
        // the device's locale. A null name or id also shows as empty.
        String time = archiveTime > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(archiveTime)) : "";
        ((TextView) view.findViewById(ResourceUtil.getIdRes(context, "cs_archive_info"))).setText(context.getString(
                ResourceUtil.getStringRes(context, "cs_archive_info"),
                archiveName == null ? "" : archiveName, archiveId == null ? "" : archiveId, time));
        view.findViewById(ResourceUtil.getIdRes(context, "cs_archive_close")).setOnClickListener(v -> getActivity().finish());
        return view;
    }
}
