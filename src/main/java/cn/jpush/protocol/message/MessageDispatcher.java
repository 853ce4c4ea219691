/*
 * Handles one server response packet: by its type it rebuilds a type 14 or type 13 body and posts
 * the packet to the given Handler as a PushAction, or turns PushConfig off (type 2) or on (type
 * 1). The raw response bytes are then passed to AppUtils.reportData. Everything except the
 * null-packet case runs on the caller's thread, and the Handler gets only the rebuilt packets.
 */
package cn.jpush.protocol.message;

import java.util.Iterator;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.proto.model.OptionHeader;
import cn.jpush.proto.model.Type14Item;
import cn.jpush.proto.model.Type14Body;
import cn.jpush.proto.model.Type14BodyBuilder;
import cn.jpush.proto.model.Type13Body;
import cn.jpush.android.PushConfig;
import cn.jpush.android.helpers.PushHelper;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.protocol.core.action.ActionResult;
import cn.jpush.protocol.core.action.PacketActionResult;
import cn.jpush.protocol.core.action.PushAction;

public final class MessageDispatcher
{
	/**
	 * Filled once in the static block; the entries are used by index as log text fragments and as
	 * reportData arguments.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			strings[n] = decode(encoded[n]);
		}
	}

	// Undoes the XOR obfuscation of the string table
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// position 5 reuses the key of position 0; XORing again with the same key restores the
			// input.
			switch (n % 5)
			{
				case 0: key = 76; break;
				case 1: key = 82; break;
				case 2: key = 119; break;
				case 3: key = 36; break;
				default: key = 49; break;
			}
			chars[n] = (char) (key ^ chars[n]);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	public static void handleResponse(Context ctx, Handler handler, ActionResult result, byte[] response)
	{
		// Assumes the result is a PacketActionResult; any other ActionResult subtype throws
		// ClassCastException here.
		PacketActionResult actionResult = (PacketActionResult) result;
		Packet packet = actionResult.getPacket();
		// A missing packet is only logged; nothing is posted or reported.
		if(null == packet) 
		{
			Logger.traceError();
		}
		else
		{
			int type = packet.type;
			// The request id travels with the packet into the PushAction so the handler can match
			// it to its request.
			long rid = actionResult.getRequest().getId();

			Logger.log(strings[7], (new StringBuilder(strings[4])).append(type).append(strings[3]).append(rid).toString());

			switch(type)
			{
			case 14:
				handleListResponse(handler, rid, packet);
				break;
			case 13:
			    Type13Body statsResult = (Type13Body)packet.body;
				String result1 = (new StringBuilder(strings[8])).append(rid).append(strings[2]).append(statsResult.getId()).toString();
			    Logger.trace();
				// Copies id, value, flag and extra into a new Type13Body and replaces the packet's
				// body before posting.
				packet.body = Type13Body.newBuilder().setId(statsResult.getId()).setValue(statsResult.getValue()).setFlag(statsResult.getFlag()).setExtra(statsResult.getExtra()).build();
				// Message.obtain sets the target, what code and PushAction; sendToTarget queues it
				// on the Handler's looper thread.
				Message m = Message.obtain(handler, 7501, new PushAction(rid, packet));
				m.sendToTarget();
				break;
			case 2:
				Logger.trace();
				PushConfig.setEnabled(false);
				PushHelper.onDisabled(ctx);
				break;
			case 1:
				 OptionHeader header = packet.header;
				 // Push is enabled only when an option header is present and its code is 0; any
				 // other code leaves the setting unchanged.
				 if(null != header && header.getCode() == 0)
				 {
					 Logger.trace();
					 PushConfig.setEnabled(true);
				 }
				 else{
					 Logger.trace();
				 }
				 break;
			default:
				break;
			}

			// Reached for every non-null packet, including types that match no case.
			AppUtils.reportData(ctx, strings[6], strings[5], response);
		}
		
	}
	
	private static void handleListResponse(Handler handler, long rid, Packet packet)
	{
		String result = (new StringBuilder(strings[1])).append(rid).toString();
		Logger.trace();
		Type14Body listmsg = (Type14Body)packet.body;
		Type14BodyBuilder resultListBuolder = Type14Body.newBuilder();
		// Raw List, so each item needs a cast; an empty list still yields an empty body that is
		// posted.
		List ll = listmsg.getItemsList();
		for(Iterator i = ll.iterator(); i.hasNext();)
		{
			Type14Item item = (Type14Item)i.next();
			result = (new StringBuilder(strings[0])).append(item.getId()).toString();
			Logger.traceItem();
			
			// Each item is rebuilt from its id, content, type and time, keeping the list order.
			resultListBuolder.addItems(Type14Item.newBuilder().setId(item.getId()).setContent(item.getContent()).setType(item.getType()).setTime(item.getTime()).build());
		}

		// The body is replaced before the message is built, so the handler sees only the rebuilt
		// list.
		packet.body = resultListBuolder.build();
		Message m = Message.obtain(handler, 7502, new PushAction(rid, packet));
		m.sendToTarget();
	}
}
