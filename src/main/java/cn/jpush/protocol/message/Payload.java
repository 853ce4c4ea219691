/*
 * Base class for request payloads read from JSON: parse maps a numeric type to a concrete subclass
 * and fills it with Gson. Each subclass supplies createPacket. toResult wraps that packet in a
 * PushAction keyed by timestamp, passing sequence as the packet id.
 */
package cn.jpush.protocol.message;

import cn.jpush.protocol.core.action.PushAction;
import com.google.gson.jpush.Gson;
import com.google.gson.jpush.GsonBuilder;

public abstract class Payload
{
	private static final String logPrefix = decode("");
	/**
	 * One Gson instance shared by every parse call.
	 */
	protected static Gson gson = (new GsonBuilder() ).a().create();
	

	
/**
 * Both stay 0 when the JSON does not set them.
 */
@com.google.gson.jpush.annotations.Expose
protected long timestamp = 0;
@com.google.gson.jpush.annotations.Expose
protected long sequence = 0;

	// Undoes the XOR obfuscation of the log prefix
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0: key = 60; break;
				case 1: key = 34; break;
				case 2: key = 91; break;
				case 3: key = 62; break;
				default: key = 33; break;
			}
			chars[n] = (char) (key ^ chars[n]);
		}
		return new String(chars).intern();
	}
	
	
	/**
	 * Receives the payload's sequence as pushId.
	 */
	protected abstract Packet createPacket(long pushId, String appKey);
	
	public final PushAction toResult(String appKey)
	{
		// The timestamp becomes the PushAction's id, and the sequence becomes the packet id.
		return new PushAction(timestamp, createPacket(sequence, appKey));
	}

	@SuppressWarnings("unchecked")
	public static Payload parse(String content, int type)
	{
		// A raw Class is used, hence the unchecked suppression.
		Class payload = null;
		switch(type)
		{
			case 1:
				payload = cn.jpush.protocol.core.message.Type1Payload.class;
				break;
			case 2:
				payload = cn.jpush.protocol.core.message.Type2Payload.class;
				break;
			case 3:
				payload = cn.jpush.protocol.core.message.Type3Payload.class;
				break;
			case 4:
				payload = cn.jpush.protocol.core.message.Type4Payload.class;
				break;
			case 5:
				payload = cn.jpush.protocol.core.message.Type5Payload.class;
				break;
			case 6:
				payload = cn.jpush.protocol.core.message.Type6Payload.class;
				break;
			case 7:
				payload = cn.jpush.protocol.core.message.Type7Payload.class;
				break;
			case 8:
				payload = cn.jpush.protocol.core.message.Type8Payload.class;
				break;
			case 9:
				payload = cn.jpush.protocol.core.message.Type9Payload.class;
				break;
			case 10:
				payload = cn.jpush.protocol.core.message.Type10Payload.class;
				break;
			case 11:
				payload = cn.jpush.protocol.core.message.Type11Payload.class;
				break;
			case 12:
				payload = cn.jpush.protocol.core.message.Type12Payload.class;
				break;
			case 18:
				payload = cn.jpush.protocol.core.message.Type18Payload.class;
				break;		
			case 19:
				payload = cn.jpush.protocol.core.message.Type19Payload.class;
				break;
			case 23:
				payload = cn.jpush.protocol.core.message.Type23Payload.class; 
				break;
			// Types with no subclass here, such as 13 through 17, print a message and return null,
			// so callers must check for null.
			default:
				String error = new StringBuilder(logPrefix).append(type).toString();
				System.out.println(error);
				return null;
		}
		
		// Malformed JSON makes Gson throw instead of returning a payload.
		return (Payload)gson.fromJson(content, payload);
	}
}
