package com.talleria.model;

/**
 * Adds the generic public field data to BaseBean; data stays null until assigned.
 */
public class ModelBean<T> extends BaseBean {
    public T data;

}
