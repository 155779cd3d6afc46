/*
 * Holds one list of Quan under the field account, starting empty rather than null.
 */
package com.talleria.model;

import java.util.ArrayList;
import java.util.List;

public class Xianjinhb {

    private List<Quan> account = new ArrayList<>();

    public List<Quan> getAccount() {
        return account;
    }

    public void setAccount(List<Quan> account) {
        this.account = account;
    }
}
