/*
 * RecyclerView adapter that lists SLRole child accounts for SLAccountActivity. Each row shows the
 * role's remark if it has one, otherwise its nickname. The enter button is hidden for the role
 * whose userid matches the child account in SLSDKConfig and shown for every other row. Tapping the
 * button passes that role's userid and display name to activity.enterGame.
 */
package com.syvador.game.slsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.Activity.SLAccountActivity;
import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.model.SLRole;
import com.syvador.game.slsdk.sdk.SLSDKConfig;
import com.syvador.game.slsdk.utils.SLCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SLChildAccountAdapter extends RecyclerView.Adapter<SLChildAccountAdapter.ViewHolder> {

    private SLAccountActivity activity;
    private List<SLRole> list;
    /**
     * A null list becomes an empty one, so getItemCount returns 0 and binding never reads null.
     */
    public SLChildAccountAdapter(SLAccountActivity activity, List<SLRole> list){
        this.activity = activity;
        this.list = list;
        if(this.list == null){
            this.list = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_child_account_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SLRole role = list.get(position);
        // The handler reads list.get(position) at click time, using the position captured when the
        // row was bound. It builds the name with the same remark-over-nickname rule as the label,
        // and does nothing if the activity is null.
        holder.child_item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SLCommonUtils.isFastClick()) {
                    return;
                }

                //进入子账号
                SLRole currentRole = list.get(position);
                if (activity != null){
                    String nickname = SLCommonUtils.text(currentRole.getNickname());
                    if (SLCommonUtils.text(currentRole.getRemark()).length() > 0) {
                        nickname = currentRole.getRemark();
                    }
                    activity.enterGame(currentRole.getUserid(), nickname);
                }
            }
        });
        String nickname = SLCommonUtils.text(role.getNickname());
        //如果备注名存在，则使用备注名显示
        if (SLCommonUtils.text(role.getRemark()).length() > 0) {
            nickname = role.getRemark();
        }
        holder.child_item_name.setText(SLCommonUtils.text(nickname));
        holder.child_item_enter.setVisibility(View.GONE);
        // The account already in use keeps its button hidden so it can't be entered again. Every
        // other row shows the button with the same label.
        if (SLCommonUtils.text(role.getUserid()).equals(SLSDKConfig.getInstance().getChildAccount())) {
            holder.child_item_enter.setVisibility(View.GONE);
        } else {
            if (SLCommonUtils.text(SLSDKConfig.getInstance().getChildAccount()).length() == 0) {
                holder.child_item_enter.setText("进入游戏");
            } else {
                holder.child_item_enter.setText("进入游戏");
            }
            holder.child_item_enter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated item so later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout child_item_content;
        private TextView child_item_name;
        private Button child_item_enter;
        public ViewHolder(View view){
            super(view);
            child_item_content = view.findViewById(R.id.child_item_content);
            child_item_name = view.findViewById(R.id.child_item_name);
            child_item_enter = view.findViewById(R.id.child_item_enter);
        }
    }
}
