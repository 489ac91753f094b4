// Stand-in for the bilibili game SDK's cashier (the pay page that follows the anti-addiction pay
// check, /gsc_minor_anti_pay_library/MinorAntiPayActivity): shows the order it is given as
// "key_req"; pay hands it to BiliServer, which takes no payment, and back cancels. The result goes
// to CallbackManager "cb_pay" as "code" ("0" paid) and "message".
package com.calvalio.standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.OrderReqModel;
import com.ixnotia.djsd.bilibili.R;

public class CashierActivity extends Activity implements View.OnClickListener {
    private OrderReqModel order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getIntent().getParcelableExtra("key_req");
        setContentView(R.layout.gsc_standin_message);
        ((TextView) findViewById(R.id.gsc_message_title)).setText(order.subject);
        ((TextView) findViewById(R.id.gsc_message_text)).setText(getString(R.string.gsc_standin_amount, order.total_fee / 100.0));
        Button ok = findViewById(R.id.gsc_message_ok);
        ok.setText(R.string.gsc_standin_pay);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BaseResModel result = BiliServer.getInstance().pay(order);
        answer(result.code, result.custom_message);
    }

    @Override
    public void onBackPressed() {
        answer("-1", getString(R.string.gsc_standin_pay_cancel));
    }

    private void answer(String code, String message) {
        finish();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("message", message);
        CallbackManager.getInstance().notifyCallback("cb_pay", bundle);
    }
}
