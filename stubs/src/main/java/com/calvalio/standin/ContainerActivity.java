// Stand-in for the bilibili game SDK's jigsaw container page (/gsc_jigsaw/ContainerActivity), shown
// after login when the init config carries an open jigsaw view: one notice; closing it ends the
// login step.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.ixnotia.djsd.bilibili.R;

public class ContainerActivity extends Activity implements View.OnClickListener {
    public RouteProcessService routeProcessService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.gsc_standin_message);
        ((TextView) findViewById(R.id.gsc_message_title)).setText(R.string.gsc_standin_jigsaw);
        ((TextView) findViewById(R.id.gsc_message_text)).setText(R.string.gsc_standin_jigsaw_text);
        Button ok = findViewById(R.id.gsc_message_ok);
        ok.setText(R.string.gsc_standin_continue);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        routeProcessService.notifyFinish();
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }
}
