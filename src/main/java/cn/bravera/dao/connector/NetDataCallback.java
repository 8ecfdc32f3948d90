/*
 * Outcomes DataDao reports: parsed content, numeric error codes, or lost network.
 */
package cn.bravera.dao.connector;

import cn.bravera.dao.domain.BaseNetMessage;

public interface NetDataCallback  {

	public void onContentSuccess(BaseNetMessage netMessage);
	public void onContentEmpty();
	public void onNetError(int errorCode);
	public void onNetNot();

}
