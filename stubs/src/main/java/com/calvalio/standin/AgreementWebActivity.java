// Stand-in for the SDK's agreement web page (the agreement texts live on the SDK server, which is
// not here): one plain screen that asks to agree or not and answers CallbackManager "cb_web" in the
// form that AgreementUtils describes.
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.ixnotia.djsd.bilibili.R;

public class AgreementWebActivity extends Activity implements View.OnClickListener {
    public int type;
    public int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.gsc_agreement_web);
        ((TextView) findViewById(R.id.gsc_agreement_title)).setText(mode == 0 ? R.string.gsc_agreement_update_title : R.string.gsc_agreement_title);
        findViewById(R.id.gsc_agreement_agree).setOnClickListener(this);
        findViewById(R.id.gsc_agreement_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String value = v.getId() == R.id.gsc_agreement_agree ? "1" : "0";
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putString("bundle_value", value);
        } else {
            bundle.putString("bundle_web_value", "{\"status\":\"" + value + "\"}");
        }
        finish();
        CallbackManager.getInstance().notifyCallback("cb_web", bundle);
    }

    @Override
    public void onBackPressed() {
        // The agreement must be answered with one of the two buttons.
    }
}
