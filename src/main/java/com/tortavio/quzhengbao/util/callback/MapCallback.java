/*
 * Single-method callback that delivers a result as a map from string keys to string values.
 */
package com.tortavio.quzhengbao.util.callback;

import java.util.Map;

/**
 * 回调接口，结果以Map集合返回
 */

public interface MapCallback {
    void onMapReceived(Map<String, String> map);
}
