/*
 * Callback contract with three outcomes: success, failure and bad network.
 */
package com.daltebex;

public interface networkState {
    void callSuccess();

    void callFail();

    void callBadNetWork();


}
