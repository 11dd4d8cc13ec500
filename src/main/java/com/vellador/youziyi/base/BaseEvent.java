/*
 * Event types posted on EventBus. Each one is a plain value holder, and subscribers match it by
 * its class.
 */
package com.vellador.youziyi.base;

/**
 * EventBus 事件
 */
public class BaseEvent {

    /**
     * 切换到主页的第 index 个 tab
     */
    public static class PopupCilickToFragmenIndex {
        public final int index;

        public PopupCilickToFragmenIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 商城筛选条件改变
     */
    public static class ShopSxChangeEvent {
    }

    /**
     * 微信支付结果
     */
    public static class PayReuslt {
        /**
         * True when the payment succeeded; WebActivity picks its tip text from it.
         */
        public final boolean success;

        public PayReuslt(boolean success) {
            this.success = success;
        }
    }
}
