/*
 * Empty class with no fields or methods.
 */
package com.talleria.model;

public class BaseBean {
}
