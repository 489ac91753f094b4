/*
 * Feeds a list view one row per game role, inflating the row layout found by name through
 * ResourceUtil and filling two text views with the role's name and server.
 */
package com.calvalio.account_unregister.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvalio.account_unregister.model.AccountUnregisterGameRoleModel;
import com.calvalio.base.utils.ResourceUtil;

import java.util.List;

/**
 * One row per game role: the role's name and its server.
 */
public class AccountUnregisterGameRoleListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<AccountUnregisterGameRoleModel> roles;

    public AccountUnregisterGameRoleListViewAdapter(Context context, List<AccountUnregisterGameRoleModel> roles) {
        this.context = context;
        this.roles = roles;
    }

    @Override
    public int getCount() {
        // The list is held as passed and sized on every call, so it must not be null.
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same role only while the list order
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Both its text views are overwritten below, so no earlier
        // role's text stays.
        View row = convertView;
        if (row == null) {
            // With attachToRoot false, the list view adds the row itself.
            row = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gsc_item_account_unregister_game_role"), parent, false);
        }
        AccountUnregisterGameRoleModel role = roles.get(position);
        ((TextView) row.findViewById(ResourceUtil.getId(context, "tv_gsc_account_unregister_role_name"))).setText(role.role_name);
        ((TextView) row.findViewById(ResourceUtil.getId(context, "tv_gsc_account_unregister_role_server"))).setText(role.server_name);
        return row;
    }
}
