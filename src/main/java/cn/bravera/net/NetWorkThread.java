/*
 * Runs one POST on its own thread, turns the reply array into a ResultJson, and routes it to a
 * success or error handler tagged with the event id. The active flag controls delivery: run drops
 * the reply when it is false, and cancelWork clears it and interrupts the thread.
 */
package cn.bravera.net;

import android.os.Handler;

import cn.bravera.model.ResultJson;
import cn.bravera.model.UnpackageResponseData;

public class NetWorkThread extends Thread {
	
	public  static final String Tag = "NetWorkThread";

	private Handler handler;
	private int eventId;
	private String url;
	private String param;
	/**
	 * Defaults to false; run handles a reply only if this is true when the request returns.
	 */
	public boolean active;
	private String showMessage = null;
	
	public NetWorkThread(Handler handler,int eventId,String param,String showMessage){
	}
	
	public NetWorkThread(Handler handler,int eventId,String url ,String param,String showMessage){
	}

	public void cancelWork(){
			this.active=false;
			try {
				// The request may still run to completion, so clearing active first is what
				// discards its late reply.
				this.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void run(){
		String[] remoteResult = JsonWork.postResponse(this.url,this.param);
		if(active)handResponse(remoteResult);
	}

	public void handResponse(String[] remoteString) {
		// Only status "0", POST's success word, is parsed. Any exception name becomes a failed
		// ResultJson with an empty code and a fixed message.
		if(remoteString[0].equals("0")){
			handResponse(remoteString[1]);
		}else {
				ResultJson resultJson = new ResultJson();
				resultJson.eventId=this.eventId;
				resultJson.success = false;
				resultJson.error_code = "";
				resultJson.error_message = "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd";
				handError(resultJson);
		}
		
	}
	
	private void handResponse(String result) {

		// Server-level errors found while parsing also end in handError, just like network
		// failures.
		ResultJson resultJson = UnpackageResponseData.unpackage(eventId , result);
		if(resultJson.success){
				handSuccess(resultJson);
		}else {
				handError(resultJson);
		}
	}

	private void handSuccess(ResultJson obj) {
	}

	private void handError(ResultJson obj) {
	}

}
