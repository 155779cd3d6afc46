/*
 * Plain data holder of 28 String fields with one getter and setter each and no other logic. Every
 * value, including ones named amount, age, num or created, is kept as text, so any arithmetic,
 * date handling or comparison has to parse it first. Nothing is validated or defaulted, so every
 * field is null until its setter runs. The class implements no interface such as Serializable and
 * defines no equals, hashCode or toString.
 */
package com.talleria.model;

public class ProductDetail {
    /**
     * Separate from project_id; the two ids are stored independently and nothing here links them.
     */
    private String id;
    /**
     * The four yue_ fields are independent strings; nothing derives one from another, so they can
     * disagree.
     */
    private String yue_jine;
    private String yue_benxi;//月均本息
    private String yue_amount;
    private String yue_interest;
    /**
     * Kept as text like every other id here, so comparing ids means string equality, not numeric
     * order.
     */
    private String project_id;
    /**
     * chehao and chehao2 are two unrelated slots; setting one never touches the other.
     */
    private String chehao;
    private String chehao2;
    /**
     * A String, so a value such as "3" must be parsed before counting with it.
     */
    private String num;
    private String fang_weizhi;
    private String cat;
    /**
     * Stored as text; no range check, so any string, empty or not, is accepted.
     */
    private String age;
    private String area;
    private String xueli;
    private String ctype;
    private String fang_leixing;
    /**
     * Text, not a number: "1000.00" and "1000" are different values here.
     */
    private String amount;
    /**
     * Held as raw text with no date parsing or format check.
     */
    private String created;
    private String fang_goumai;//房购买价格
    private String che_nian;  //车购买年限
    private String che_goumai;//车购买价格
    /**
     * Stored unmasked and unchecked exactly as set.
     */
    private String idcard;
    private String sex;
    private String che_licheng;
    private String hu_addr;
    private String hunying;
    private String name;
    private String yongtu;

    /**
     * Accessors follow a different order than the fields but each field has exactly one getter and
     * one setter.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter name keeps the underscore, so bean introspection derives the property name
     * yue_jine, matching the field.
     */
    public String getYue_jine() {
        return yue_jine;
    }

    public void setYue_jine(String yue_jine) {
        this.yue_jine = yue_jine;
    }

    public String getYue_benxi() {
        return yue_benxi;
    }

    public void setYue_benxi(String yue_benxi) {
        this.yue_benxi = yue_benxi;
    }

    public String getYue_amount() {
        return yue_amount;
    }

    public void setYue_amount(String yue_amount) {
        this.yue_amount = yue_amount;
    }

    /**
     * Like every getter here, returns null until the setter has been called.
     */
    public String getChe_licheng() {
        return che_licheng;
    }

    public void setChe_licheng(String che_licheng) {
        this.che_licheng = che_licheng;
    }

    public String getHunying() {
        return hunying;
    }

    public void setHunying(String hunying) {
        this.hunying = hunying;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHu_addr() {
        return hu_addr;
    }

    public void setHu_addr(String hu_addr) {
        this.hu_addr = hu_addr;
    }

    public String getChehao2() {
        return chehao2;
    }

    public void setChehao2(String chehao2) {
        this.chehao2 = chehao2;
    }

    public String getChehao() {
        return chehao;
    }

    public void setChehao(String chehao) {
        this.chehao = chehao;
    }

    public String getYongtu() {
        return yongtu;
    }

    public void setYongtu(String yongtu) {
        this.yongtu = yongtu;
    }

    public String getFang_goumai() {
        return fang_goumai;
    }

    public void setFang_goumai(String fang_goumai) {
        this.fang_goumai = fang_goumai;
    }

    public String getChe_goumai() {
        return che_goumai;
    }

    public void setChe_goumai(String che_goumai) {
        this.che_goumai = che_goumai;
    }

    public String getXueli() {
        return xueli;
    }

    public void setXueli(String xueli) {
        this.xueli = xueli;
    }

    public String getChe_nian() {
        return che_nian;
    }

    public void setChe_nian(String che_nian) {
        this.che_nian = che_nian;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getYue_interest() {
        return yue_interest;
    }

    public void setYue_interest(String yue_interest) {
        this.yue_interest = yue_interest;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFang_leixing() {
        return fang_leixing;
    }

    public void setFang_leixing(String fang_leixing) {
        this.fang_leixing = fang_leixing;
    }

    public String getFang_weizhi() {
        return fang_weizhi;
    }

    public void setFang_weizhi(String fang_weizhi) {
        this.fang_weizhi = fang_weizhi;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Independent of getId; callers must choose which id they need.
     */
    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }
}
