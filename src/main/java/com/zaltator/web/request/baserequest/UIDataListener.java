package com.zaltator.web.request.baserequest;

import com.zaltator.web.model.BaseRespone;

/**
 * All methods are empty defaults. BaseRequest calls both onError overloads for every error, so
 * overriding both handles each error twice.
 */
public class UIDataListener<T extends BaseRespone>{

    /**
     * Success回调
     *
     * @param data 数据
     */
    public void onSuccess(T data){

    }


    /**
     * Error回调
     *
     * @param errorCode    异常码
     * @param errorMessage 异常信息
     */
    public void onError(String errorCode, String errorMessage){

    }

    /**
     * Error回调
     *
     * @param errorCode    异常码
     * @param errorMessage 异常信息
     * @param errorData    异常数据
     */
    public  void onError(String errorCode, String errorMessage, String errorData){

    }
}
