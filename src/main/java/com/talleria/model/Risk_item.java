/*
 * Read-only counterpart of Item with the same twelve String fields, each reached only through a
 * getter; with no setters or constructor arguments, values arrive only by reflection, and Order
 * holds one as its risk_item.
 */
package com.talleria.model;

public class Risk_item {

    /**
     * Each field stays null until set by reflection, so any getter here can return null.
     */
    private String frms_ware_category;
    private String user_info_mercht_userno;
    private String user_info_mercht_userlogin;
    private String user_info_mail;
    private String user_info_bind_phone;
    private String user_info_mercht_usertype;
    private String user_info_dt_register;
    private String user_info_register_ip;
    private String user_info_full_name;
    private String user_info_id_type;
    private String user_info_id_no;
    private String user_info_identify_state;

    public String getFrms_ware_category() {
        return frms_ware_category;
    }

    public String getUser_info_mercht_userno() {
        return user_info_mercht_userno;
    }

    public String getUser_info_mercht_userlogin() {
        return user_info_mercht_userlogin;
    }

    public String getUser_info_mail() {
        return user_info_mail;
    }

    public String getUser_info_bind_phone() {
        return user_info_bind_phone;
    }

    public String getUser_info_mercht_usertype() {
        return user_info_mercht_usertype;
    }

    public String getUser_info_dt_register() {
        return user_info_dt_register;
    }

    public String getUser_info_register_ip() {
        return user_info_register_ip;
    }

    public String getUser_info_full_name() {
        return user_info_full_name;
    }

    public String getUser_info_id_type() {
        return user_info_id_type;
    }

    public String getUser_info_id_no() {
        return user_info_id_no;
    }

    public String getUser_info_identify_state() {
        return user_info_identify_state;
    }
}
