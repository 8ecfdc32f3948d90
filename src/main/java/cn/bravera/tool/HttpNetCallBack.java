/*
 * Base callback with empty default methods, so subclasses override only the events they need.
 */
package cn.bravera.tool;

import cn.bravera.domain.ComDataType;

import com.lidroid.xutils.exception.HttpException;

public abstract class HttpNetCallBack {
    public void onSuccess(ComDataType type, String data) {
    }

    public void onDataException(String s) {
    }

    public void onFailed(HttpException error, String msg) {
    }

    public void onLoading(long count,long current){

    }
}
