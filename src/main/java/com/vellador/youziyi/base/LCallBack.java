/*
 * Reduces Retrofit's Callback to two outcomes for subclasses: onSuccess with the body converted to
 * the requested type, or onError with a message to show. The target type comes from the Class
 * passed in, because generic types are erased at runtime.
 */
package com.vellador.youziyi.base;

import com.vellador.youziyi.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：out_status 为 1 时把 out_bodydata 按 T（JSONObject、String 或 ResponseBean）交给 onSuccess，否则 onError(out_msg)
 */
public abstract class LCallBack<T> implements Callback<ResponseBean> {

    private final Class<T> clazz;

    public LCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
        // body() is null for a non-2xx status, so the HTTP code is reported instead.
        ResponseBean bean = response.body();
        if (bean == null) {
            onError("网络错误：" + response.code());
            return;
        }
        if (bean.getOut_status() != 1) {
            onError(bean.getOut_msg());
            return;
        }
        // The form is chosen by class identity. Any class other than these two receives
        // out_bodydata cast as it is, so that class must match its type, or cast throws
        // ClassCastException.
        if (clazz == ResponseBean.class) {
            onSuccess(clazz.cast(bean));
        } else if (clazz == JSONObject.class) {
            try {
                onSuccess(clazz.cast(new JSONObject(bean.getOut_bodydata())));
            } catch (JSONException e) {
                // Body data that is not valid JSON object text goes to onError instead of
                // throwing.
                onError("数据错误");
            }
        } else {
            onSuccess(clazz.cast(bean.getOut_bodydata()));
        }
    }

    @Override
    public void onFailure(Call<ResponseBean> call, Throwable t) {
        onError("网络错误：" + t.getMessage());
    }

    /**
     * Both callbacks run on Retrofit's callback executor, which MyApplication sets to post onto
     * the main looper.
     */
    protected abstract void onSuccess(T t);

    protected abstract void onError(String msg);
}
