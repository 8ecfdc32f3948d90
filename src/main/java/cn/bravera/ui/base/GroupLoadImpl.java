/*
 * Base class that subclasses fill in with a container id, a layout id, view and data setup, and
 * handlers for network replies sorted by a what code and for failed replies. Its IGroupLoad
 * methods have empty bodies here and getActivity yields null. The GroupType switch takes no action
 * for any case, so real behaviour comes from subclasses that override these methods.
 */
package cn.bravera.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;

public abstract class GroupLoadImpl implements IGroupLoad
{
    public enum GroupType {
        FRAGMENT,
        ACTIVITY,
        FRAGMENT_ACTIVITY,
        VIEWGROUP
    }

    GroupLoadImpl glImpl;

    public abstract int getFrameLayoutID();

    public abstract int getLayoutID();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView(Bundle savedInstanceState);

    public abstract void unityHandleMessage(BaseNetMessage msg, int whatCode);

    protected abstract void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode);


    public void GroupType(GroupType groupType)
    {
        switch (groupType) {
            case ACTIVITY:
                break;
            case FRAGMENT:
                break;
            case VIEWGROUP:
                break;
        }
    }

    @Override
    public void initLoad() {

    }

    @Override
    public void sendHandleMessage(Message msg) {

    }

    @Override
    public void clearDao() {

    }

    @Override
    public void addObserverDao(int whatCode, DataDao dao) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }

}
