/*
 * Holds one parsed server reply: a success flag, an event id, a payload, or an error object with
 * its code and message.
 */
package cn.bravera.model;

import org.json.JSONObject;

public class ResultJson {
public boolean success;
/**
 * Integer.MIN_VALUE marks an event id that was never set.
 */
public int eventId=Integer.MIN_VALUE;
public Object result=null;
public JSONObject error=null;
public String error_code =null;
public String error_message =null;
}
