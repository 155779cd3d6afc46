package com.talleria.model;

/**
 * Both products start as empty instances, so the getters return null only after a setter is given
 * null.
 */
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
