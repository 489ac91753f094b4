/*
 * Entry points of the social module: share through a panel the user picks a platform from, share
 * straight to one given platform, and start a login whose type comes from the login param.
 */
package com.base.socializelib.interfcace;

import android.app.Activity;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.login.BaseLoginParam;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;

public interface ISocialize {

    void share(Activity context, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener);

    void share(Activity context, SharePanel sharePanel, SharePlatform platform, BaseShareParam baseShareParam,
               ShareLisener shareLisener);

    void login(Activity activity, BaseLoginParam baseLoginParam, ILoginListener iLoginListener);
}
