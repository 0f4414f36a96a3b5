/*
 * Decides whether a value counts as empty. Null, zero-length strings, arrays, collections, maps
 * and Android sparse arrays count, and so do a few exact placeholder strings. isNotEmpty is just
 * the negation of isEmpty.
 */
package com.tortavio.quzhengbao.util;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 这个类的作用主要是判断参数的（Object）非空
 */
public class EmptyUtils {

    /**
     * 判断Object是否为空
     *
     * @param obj
     * @return true为空，false为非空
     */
    public static boolean isEmpty(Object obj) {

        if (null == obj)
            return true;

        if (obj instanceof String) {
            if (obj.toString().length() == 0)
                return true;
        }

        // Array.getLength works on both primitive and object arrays, so both int[0] and String[0]
        // count as empty.
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }

        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }

        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }

        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }

        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }

        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }

        // SparseLongArray exists only from API 18 (JELLY_BEAN_MR2), so the version check comes first
        // and guards the class reference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }

        // These equals checks match only String objects whose text is exactly the placeholder.
        // "NULL" or "null " with a trailing space do not match.
        if(obj.equals("null")){
            return true;
        }

        if(obj.equals("<null>")){
            return true;
        }

        if(obj.equals("(null)")){
            return true;
        }

        if(obj.equals("{ }")){
            return true;
        }

        if(obj.equals("")){
            return true;
        }

        // Everything else counts as non-empty, including 0, false and whitespace-only strings such
        // as " ".
        return false;
    }

    /**
     * 判断Object是否为非空
     *
     * @param str
     * @return true为非空，false为空
     */
    public static boolean isNotEmpty(Object str) {
        return !isEmpty(str);
    }

}
