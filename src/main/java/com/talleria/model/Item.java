/*
 * Holds twelve String values set once by the constructor; with private fields and no getters or
 * setters, only reflection can read them back. Its field names match Risk_item's one for one.
 */
package com.talleria.model;

public class Item {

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

    /**
     * Arguments are positional and all Strings, in field declaration order, so swapping two, such
     * as user_info_id_type and user_info_id_no, still compiles but stores each value in the
     * other's field.
     */
    public Item(String frms_ware_category,
                String user_info_mercht_userno,
                String user_info_mercht_userlogin,
                String user_info_mail,
                String user_info_bind_phone,
                String user_info_mercht_usertype,
                String user_info_dt_register,
                String user_info_register_ip,
                String user_info_full_name,
                String user_info_id_type,
                String user_info_id_no,
                String user_info_identify_state) {
        this.frms_ware_category = frms_ware_category;
        this.user_info_mercht_userno = user_info_mercht_userno;
        this.user_info_mercht_userlogin = user_info_mercht_userlogin;
        this.user_info_mail = user_info_mail;
        this.user_info_bind_phone = user_info_bind_phone;
        this.user_info_mercht_usertype = user_info_mercht_usertype;
        this.user_info_dt_register = user_info_dt_register;
        this.user_info_register_ip = user_info_register_ip;
        this.user_info_full_name = user_info_full_name;
        this.user_info_id_type = user_info_id_type;
        this.user_info_id_no = user_info_id_no;
        this.user_info_identify_state = user_info_identify_state;
    }
}
