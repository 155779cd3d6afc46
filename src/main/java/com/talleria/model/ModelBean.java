/*
 * Extends BaseBean with one public, untyped-until-use field data of type T.
 */
package com.talleria.model;

/**
 * T is chosen by each use site, so one class wraps any payload type.
 */
public class ModelBean<T> extends BaseBean {
    public T data;

}
