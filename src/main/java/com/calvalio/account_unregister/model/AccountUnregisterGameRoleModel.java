package com.calvalio.account_unregister.model;

/**
 * A game role of the account that closing it gives up: its name and its server.
 */
public class AccountUnregisterGameRoleModel {
    /**
     * Both are shown as they are in one row of the role list.
     */
    public String role_name;
    public String server_name;
}
