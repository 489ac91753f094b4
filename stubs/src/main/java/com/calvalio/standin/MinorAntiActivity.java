// Stand-in for the bilibili game SDK's anti-addiction page (/gsc_minor_anti_library/MinorAntiActivity):
// shows the message it is given as "anti_msg" ("anti_type": "anti_ban" a blocked minor,
// "anti_remind" a reminder); the button closes it.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnotia.djsd.bilibili.R;

public class MinorAntiActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gsc_standin_message);
        ((TextView) findViewById(R.id.gsc_message_title)).setText(R.string.gsc_standin_anti);
        ((TextView) findViewById(R.id.gsc_message_text)).setText(getIntent().getStringExtra("anti_msg"));
        Button ok = findViewById(R.id.gsc_message_ok);
        ok.setText(R.string.gsc_standin_known);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
