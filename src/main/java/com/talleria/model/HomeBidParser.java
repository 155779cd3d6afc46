/*
 * Holds two Product objects, xinshou and diyadai, each created empty up front so the getters never
 * return null unless a setter stores null.
 */
package com.talleria.model;

public class HomeBidParser {

    private Product xinshou = new Product();
    private Product diyadai = new Product();

    public Product getXinshou() {
        return xinshou;
    }

    public void setXinshou(Product xinshou) {
        this.xinshou = xinshou;
    }

    public Product getDiyadai() {
        return diyadai;
    }

    public void setDiyadai(Product diyadai) {
        this.diyadai = diyadai;
    }
}
