/*
 * Turns a bean's own instance fields into strings by reflection and reuses that map three ways: as
 * a JSON object, as name-value pairs, and as the sorted key=value string sortParam builds for
 * signing a PayOrder. It also parses JSON leniently and shows a one-button alert dialog. Every
 * conversion goes through fieldValues, so all of them skip the same static, synthetic and null
 * fields.
 */
package com.talleria.lianlian.util;

import android.app.AlertDialog;
import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseHelper {

    public static String toJSONString(Object bean) {
        // Every value is a String by now, so numbers and booleans in the bean come out as JSON
        // strings.
        return new JSONObject(fieldValues(bean)).toString();
    }

    public static String sortParam(PayOrder order) {
        // TreeMap sorts keys by natural String order, and sign is removed so the signature never
        // covers itself.
        Map<String, String> sorted = new TreeMap<>(fieldValues(order));
        sorted.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // Empty values are dropped; nulls were already left out by fieldValues. Example:
            // busi_partner "a", dt_order "" and no_order "7" give "busi_partner=a&no_order=7".
            if (entry.getValue().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * Malformed text yields an empty JSONObject instead of an exception, so callers cannot tell
     * bad input from an empty object.
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void showDialog(Context context, String title, String msg, int iconRes) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确认", null)
                .show();
    }

    /**
     * Unlike sortParam this keeps sign and any empty values, in the order fieldValues returns.
     */
    public static List<NameValuePair> bean2Parameters(Object bean) {
        List<NameValuePair> parameters = new ArrayList<>();
        for (Map.Entry<String, String> entry : fieldValues(bean).entrySet()) {
            parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return parameters;
    }

    private static Map<String, String> fieldValues(Object bean) {
        Map<String, String> values = new LinkedHashMap<>();
        // getDeclaredFields lists only the bean's own class, not inherited fields, in an order the
        // language does not fix; the LinkedHashMap keeps whatever order it returns.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            // Needed because the bean fields are private; an access failure after this is rethrown
            // unchecked.
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Null fields are omitted entirely rather than written as "null", so unset setters
            // never reach any output.
            if (value != null) {
                values.put(field.getName(), String.valueOf(value));
            }
        }
        return values;
    }
}
