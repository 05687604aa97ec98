// Stand-in for the SDK framework's HTTP callback.
package com.dh.framework.callback;

import android.content.Context;

public abstract class DHHttpCallBack<T> {
    public DHHttpCallBack(Context context, boolean option1, boolean option2) {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable t, int errorNo, String strMsg);
}
