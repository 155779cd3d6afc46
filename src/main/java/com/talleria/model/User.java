/*
 * Holds a user's id, mobile and answer behind getters; the loginUser flag can be written through
 * its setter but is never read back in this class.
 */
package com.talleria.model;

public class User {

    private Integer id;
    private String mobile;
    private String answer;
    private boolean loginUser;

    public Integer getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAnswer() {
        return answer;
    }

    public void setLoginUser(boolean loginUser) {
        this.loginUser = loginUser;
    }
}
