/*
 * Contract for a handler that sends share content to one platform and reports through the
 * listener.
 */
package com.base.socializelib.handler;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

public interface IShareHandler {

    void share(IShareHandler handler, BaseShareParam baseShareParam, ShareLisener shareLisener);
}
