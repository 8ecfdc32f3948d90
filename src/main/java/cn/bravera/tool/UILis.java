/*
 * Contract for a receiver of fetched data, request failures, data-format errors and load progress.
 */
package cn.bravera.tool;

import com.lidroid.xutils.exception.HttpException;

public interface UILis {
    void updateUi(Object data);

    void onFailed(HttpException error, String msg);

    void onDataException(String s);
    void onLoading(long count,long current);
}
