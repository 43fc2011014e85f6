/*
 * Single-method callback that receives a text message to report.
 */
package com.pelvaro.commoncomponents.api;

public interface INotifier {
    void notify(String message);
}
