/*
 * Turns a raw JSON reply string into a ResultJson tagged with the caller's event id. Any reply
 * with a top-level "result" key counts as success; otherwise the code and message are read from an
 * "error" object.
 */
package cn.bravera.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpackageResponseData {

	public static final String Tag = "UnpackageResponseData";
	
	public static ResultJson unpackage(int eventId , String jsonString){
			ResultJson result = new ResultJson();
			result.eventId=eventId;
			
			// Null or empty input fails with an empty error code and a fixed message, without
			// being parsed.
			if(jsonString==null||jsonString.equals("")){
				result.success = false;
				result.error_code = "";
				result.error_message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd";
			}else{
				try {
						JSONObject jroot = new JSONObject(jsonString);
						// Success depends only on the key being present, so {"result":null} still
						// counts as success.
						result.success = jroot.has("result");
						if (result.success) {
								result.result=jroot.get("result");
						} else {
								// A reply that has neither "result" nor an "error" object with
								// string "code" and "message" throws here and ends in the catch
								// below.
								result.error = jroot.getJSONObject("error");
								result.error_code = result.error.getString("code");
								result.error_message = result.error.getString("message");
						}
				} catch (JSONException e){
						e.printStackTrace();
						result.success = false;
						result.error_code = "";
						result.error_message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0778\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd";
				}
		}
		return result;
	}
}
