/*
 * A test screen that drives the SDK as a game would. Control goes one way, from onClick, which
 * picks one SDK call by view id. Answers come back through Shown objects, each tagged with its
 * call's name, and show is the only writer of the result view. Permission results and the
 * activity's destruction are passed on to the SDK, so its lifecycle follows this activity.
 */
package com.ixnotia.djsd.bilibili;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvador.game.bilibili.SLBiSDK;
import com.syvador.game.bilibili.SLBiService;
import com.syvador.game.slsdk.callback.SLResponseCallback;
import com.syvador.game.slsdk.model.SLOrder;
import com.syvador.game.slsdk.model.SLRoleData;

import org.json.JSONObject;

/**
 * The game's side, the app's launcher: inits the SDK on start, makes each call a game makes from
 * one button, and shows each callback's JSON (newest first).
 */
public class GameActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in onCreate before any callback is registered, so show never finds it unset.
     */
    private TextView result;

    /** Shows one callback's answer on the screen. */
    private class Shown implements SLResponseCallback {
        /**
         * Prefix that tells which call a line belongs to, e.g. "pay failure: {...}".
         */
        private final String name;

        Shown(String name) {
            this.name = name;
        }

        @Override
        public void success(JSONObject json) {
            show(name + " success: " + json);
        }

        @Override
        public void failure(JSONObject json) {
            show(name + " failure: " + json);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        result = findViewById(R.id.game_result);
        ViewGroup buttons = findViewById(R.id.game_buttons);
        // Every child of the button group gets this listener, so a new button needs only a layout
        // entry and a branch in onClick; an id with no branch does nothing.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
        }
        // The callbacks are registered before sdkInit, so they are in place when initialisation
        // starts.
        SLBiSDK.instance.loginCallback(new Shown("login"));
        SLBiSDK.instance.payCallback(new Shown("pay"));
        SLBiSDK.instance.loginOutCallback(new Shown("logout"));
        SLBiSDK.instance.sdkInit(this, new Shown("init"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.game_login) {
            SLBiSDK.instance.login();
        } else if (id == R.id.game_pay) {
            SLOrder order = new SLOrder();
            // Current milliseconds make each tap's order id differ from the last.
            order.setOrderid("cp" + System.currentTimeMillis());
            order.setAmount("600");
            order.setProductid("diamond_60");
            order.setProductname("60钻石");
            order.setRoleid("10001");
            order.setRolename("剑客");
            order.setServerid("1");
            order.setServername("一区");
            SLBiSDK.instance.payOrder(order);
        } else if (id == R.id.game_role) {
            // roleReport is static and takes its own callback, unlike login, pay and logout, whose
            // callbacks were set in onCreate.
            SLBiSDK.roleReport(role(), new Shown("role"));
        } else if (id == R.id.game_zone) {
            SLBiSDK.instance.notifyZone(role());
        } else if (id == R.id.game_float_show) {
            SLBiSDK.instance.showFloatView();
        } else if (id == R.id.game_float_hide) {
            SLBiSDK.instance.dismissFloatView();
        } else if (id == R.id.game_logout) {
            SLBiSDK.instance.loginOut();
        } else if (id == R.id.game_exit) {
            SLBiSDK.instance.exitGame();
        } else if (id == R.id.game_close_account) {
            SLBiService.closeAccountWithUserInfo(role());
        } else if (id == R.id.game_online) {
            SLBiSDK.instance.appOnline();
        } else if (id == R.id.game_offline) {
            SLBiSDK.instance.appOffline();
        }
    }

    /**
     * A fresh sample role on each call, shared by the role report, zone notice and account
     * closing; eventName marks it as a role-creation event.
     */
    private static SLRoleData role() {
        SLRoleData role = new SLRoleData();
        role.setRoleId("10001");
        role.setRoleName("剑客");
        role.setRoleLevel("1");
        role.setVipLevel("0");
        role.setServerid("1");
        role.setServerName("一区");
        role.setEventName("createrole");
        return role;
    }

    private void show(final String line) {
        Log.i("GameActivity", line);
        // SDK callbacks may arrive off the main thread; runOnUiThread moves the view update onto
        // it, as Android requires for views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.setText(line + "\n" + result.getText());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handles the result first, then the SDK receives the same codes and grants.
        SLBiSDK.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs.
        SLBiSDK.instance.appDestroy();
        super.onDestroy();
    }
}
