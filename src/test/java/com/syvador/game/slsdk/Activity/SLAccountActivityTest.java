package com.syvador.game.slsdk.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.model.SLRole;
import com.syvador.game.slsdk.sdk.SLSDKConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SLAccountActivityTest {
    private static SLRole role(String userid, String nickname, String remark) {
        SLRole role = new SLRole();
        role.setUserid(userid);
        role.setNickname(nickname);
        role.setRemark(remark);
        return role;
    }

    @Test
    public void listsTheRolesItIsGiven() {
        List<SLRole> roles = new ArrayList<>();
        roles.add(role("11", "小号一", ""));
        roles.add(role("12", "小号二", "主力"));
        SLSDKConfig.getInstance().setRoleList(roles);
        SLSDKConfig.getInstance().setChildAccount("12");

        SLAccountActivity page = Robolectric.setupActivity(SLAccountActivity.class);
        RecyclerView list = page.findViewById(R.id.account_list);

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("小号一", ((TextView) first.findViewById(R.id.child_item_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.child_item_enter).getVisibility());
        // the remark is shown, and the sub-account in use offers no enter button
        assertEquals("主力", ((TextView) second.findViewById(R.id.child_item_name)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.child_item_enter).getVisibility());
    }
}
