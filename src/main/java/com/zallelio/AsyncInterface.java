/*
 * Abstract callbacks for the outcome of one request: a response body, a failure or a timeout.
 */
package com.zallelio;

public abstract class AsyncInterface {
    public abstract void onSuccess(String result);

    public abstract void onFail();

    public abstract void onTimeOut();

}
