/*
 * Holds the string values of one payment order. The game fills the order-side values; the sample
 * sets the order id, amount, product, role and server. The whole object then goes to SLHttpAPI's
 * createOrder and orderGetUrl. Every value is a String, amounts included, so this class does no
 * number parsing or formatting.
 */
package com.syvador.game.slsdk.model;

/**
 * 充值订单，字段名与下单接口参数一致
 */
public class SLOrder {

    /**
     * The sample game sets none of these three.
     */
    private String userid;
    private String username;
    private String access_token;
    private String paytype;
    /**
     * Kept as text, e.g. "600", with no parsing or range check in this class.
     */
    private String amount;
    private String roleid;
    /**
     * The game's own order id, which the sample makes distinct per tap.
     */
    private String orderid;
    private String rolename;
    private String productid;
    private String productname;
    private String productdesc;
    private String serverid;
    private String servername;
    private String orderext;
    private String notifyurl;
    /**
     * cp_platform, openkey, ch_pf, ch_pfkey and ch_channel_type have getters but no setters in
     * this class, as does productdesc.
     */
    private String cp_platform;
    private String openkey;
    private String ch_pf;
    private String ch_pfkey;
    private String ch_channel_type;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * username can be set but has no getter here.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getOrderext() {
        return orderext;
    }

    public void setOrderext(String orderext) {
        this.orderext = orderext;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getCp_platform() {
        return cp_platform;
    }

    public String getOpenkey() {
        return openkey;
    }

    public String getCh_pf() {
        return ch_pf;
    }

    public String getCh_pfkey() {
        return ch_pfkey;
    }

    public String getCh_channel_type() {
        return ch_channel_type;
    }
}
