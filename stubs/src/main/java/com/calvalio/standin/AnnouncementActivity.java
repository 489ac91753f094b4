// Stand-in for the bilibili game SDK's announcement page (/gsc_announcement/AnnouncementActivity):
// shows BiliServer's announcement until it is closed; with none it closes at once. Either way it
// answers CallbackManager "cb_announcement", so init goes on.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.ixnotia.djsd.bilibili.R;

public class AnnouncementActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String announcement = BiliServer.getInstance().announcement;
        if (announcement == null) {
            onClick(null);
            return;
        }
        setContentView(R.layout.gsc_standin_message);
        ((TextView) findViewById(R.id.gsc_message_title)).setText(R.string.gsc_standin_announcement);
        ((TextView) findViewById(R.id.gsc_message_text)).setText(announcement);
        Button ok = findViewById(R.id.gsc_message_ok);
        ok.setText(R.string.gsc_standin_known);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        CallbackManager.getInstance().notifyCallback("cb_announcement", new Bundle());
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }
}
