/*
 * Contract for a screen that loads, forwards Android Messages, and registers or clears data access
 * objects keyed by a what code.
 */
package cn.bravera.ui.base;

import android.app.Activity;
import android.os.Message;

import cn.bravera.dao.connector.DataDao;

public interface IGroupLoad
{
    void initLoad();

    void sendHandleMessage(Message msg);

    void clearDao();

    void addObserverDao(int whatCode, DataDao dao);

    Activity getActivity();
}
