/*
 * RecyclerView adapter that lists saved login accounts for SLLoginActivity. Each entry is a
 * JSONObject whose ACCOUNT_LIST_USERNAME is shown as the row text. Tapping the name passes that
 * entry's username and password to setCurrentAccount. Tapping the remove icon passes only the
 * username to removeHitoryAccount.
 */
package com.syvador.game.slsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvador.game.slsdk.Activity.SLLoginActivity;
import com.syvador.game.slsdk.R;
import com.syvador.game.slsdk.utils.SLCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SLHistoryAccountAdapter extends RecyclerView.Adapter<SLHistoryAccountAdapter.ViewHolder> {

    private SLLoginActivity activity;
    private List<JSONObject> list;
    /**
     * A null list becomes an empty one, so the adapter shows no rows instead of failing.
     */
    public SLHistoryAccountAdapter(SLLoginActivity activity, List<JSONObject> list){
        this.activity = activity;
        this.list = list;
        if(this.list == null){
            this.list = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_history_account_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both click handlers look up list.get(position) again when tapped, using the position
        // captured at bind time.
        JSONObject object = list.get(position);
        //监听item
        holder.history_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SLCommonUtils.isFastClick()) {
                    return;
                }
                //获取item对应位置，并调用设置当前账号方法
                try {
                    JSONObject jsonObject = list.get(position);
                    // getString throws when a key is missing, so an entry without a username or
                    // password fills nothing in. The exception is caught and logged.
                    String username = SLCommonUtils.text(jsonObject.getString("ACCOUNT_LIST_USERNAME"));
                    String password = SLCommonUtils.text(jsonObject.getString("ACCOUNT_LIST_PASSWORD"));
                    activity.setCurrentAccount(username,password);
                } catch (Exception ex) {
                    SLCommonUtils.log("删除历史账号失败");
                }
            }
        });
        holder.history_item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SLCommonUtils.isFastClick()) {
                    return;
                }
                //获取item对应位置，并调用删除历史账号方法
                if (activity != null){
                    try {
                        JSONObject jsonObject = list.get(position);
                        // The removal is identified by username alone, so every entry with that
                        // username is affected by whatever the activity does with it.
                        activity.removeHitoryAccount(jsonObject.getString("ACCOUNT_LIST_USERNAME"));
                    } catch (Exception ex) {
                        SLCommonUtils.log("删除历史账号失败");
                    }
                }
            }
        });
        try{
            // If the username key is missing, setText is skipped and only the parse error is
            // logged.
            String filed = SLCommonUtils.text(object.getString("ACCOUNT_LIST_USERNAME"));
            holder.history_item_name.setText(filed);
        } catch (JSONException ex) {
            SLCommonUtils.log("历史账号列表item解析错误");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the name text and remove icon, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView history_item_name;
        private ImageView history_item_remove;
        public ViewHolder(View view){
            super(view);
            history_item_name = view.findViewById(R.id.history_item_name);
            history_item_remove = view.findViewById(R.id.history_item_remove);
        }
    }
}
