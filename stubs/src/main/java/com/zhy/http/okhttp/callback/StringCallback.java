// Stand-in for okhttputils (com.zhy.http.okhttp.callback): a callback taking the response body as a String.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** Upload progress; called with 1 once the request was sent and answered. */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
