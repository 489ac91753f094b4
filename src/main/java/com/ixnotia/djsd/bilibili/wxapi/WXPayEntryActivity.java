/*
 * Empty subclass; all of its behavior is inherited unchanged from BaseWXEntryActivity.
 */
package com.ixnotia.djsd.bilibili.wxapi;

import com.calvalio.cashier_h5.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity {
}
