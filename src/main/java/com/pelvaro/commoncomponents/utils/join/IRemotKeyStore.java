/*
 * Promise-based contract for a remote key-value store: reading a key's single value or its
 * children, and writing values under a key.
 */
package com.pelvaro.commoncomponents.utils.join;

import com.pelvaro.commoncomponents.utils.IPromise;

import java.util.List;

public interface IRemotKeyStore<T> {
    IPromise<List<Object>> getValues(String key) throws Exception;
    IPromise<T> getValue(String key) throws Exception;
    IPromise<T> setValue(String key, String value) throws Exception;
    IPromise<String> setValues(String key, List<Object> values) throws Exception;
}
