/*
 * Fetches channel data over HTTP and hands the parsed Banner to a UILis listener. initChannelData
 * builds a URL from a single type parameter, then loadData marks the ComDataType for UI updates,
 * records it in mDtType and starts HttpNet.get with the shared callBack. Each callback forwards to
 * the listener only while the recorded type has updataUi set and a listener exists.
 */
package cn.bravera.data;

import cn.bravera.domain.Banner;
import cn.bravera.domain.ComDataType;
import cn.bravera.tool.HttpNet;
import cn.bravera.tool.HttpNetCallBack;
import cn.bravera.tool.UILis;
import cn.bravera.utils.Utils;

import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

public class ShouyeData {
	
	/**
	 * Its updataUi starts false, so a failure reported before any loadData call is dropped.
	 */
	private ComDataType mDtType= new ComDataType();

	HttpNetCallBack callBack = new HttpNetCallBack(){

		@Override
		public void onSuccess(ComDataType dataType, String result) {
			// The type is stored before the check; error callbacks test the flag of the last request
			// that loadData started.
			mDtType = dataType;
			Banner mData=Utils.loadFromJson(result, Banner.class);
				if(mDtType.updataUi&& lis!=null){
					lis.updateUi(mData);
				}
		}
		@Override
		public void onDataException(String dataException) {
			if(mDtType.updataUi&& lis!=null){
				lis.onDataException(dataException);
			}
		}

		@Override
		public void onFailed(HttpException error, String msg) {
			if(mDtType.updataUi && lis !=null){
				lis.onFailed(error, msg);
			}

		}	
	};
	
	
	private UILis lis;

	public ShouyeData(UILis pLis) {
		this.lis = pLis;
	}
	
	/**
	 * 频道数据
	 * @param idfDtType
	 * @param type
	 */
	public void initChannelData(ComDataType idfDtType,String type){
		String url = initUrl(idfDtType, type);
		loadData(url,idfDtType);
	}
	
	private String initUrl(ComDataType idfDtType,String fid) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", fid);
		return Utils.getUrl(idfDtType, hashMap);
	}
	public void loadData(String url,ComDataType mType) {
		// Sets the flag on the caller's own object, so clearing updataUi on it later silences
		// forwarding for that request.
		mType.updataUi = true;
		mDtType = mType;
		HttpNet.get(url, mType, callBack);
	}
	
}
