/*
 * Holds one protocol packet in memory and converts it to and from the ProtoPacket protobuf
 * message. Outgoing packets come from the field constructor, and toProto serializes them. Incoming
 * bytes go through the byte-array constructor, which parses the protobuf and picks the body field
 * that matches the header type. The body stays an untyped Object whose class must match the type,
 * or toProto fails on its cast. The index and tag fields are read only by toString.
 */
package cn.jpush.protocol.message;

import cn.jpush.proto.model.ProtoPacketBuilder;
import cn.jpush.proto.model.PacketBody;
import cn.jpush.proto.model.PacketBodyBuilder;
import cn.jpush.proto.model.PacketHead;
import cn.jpush.proto.model.PacketHeadBuilder;
import cn.jpush.proto.model.OptionHeader;
import cn.jpush.proto.model.Type14Body;
import cn.jpush.proto.model.Type16Body;
import cn.jpush.proto.model.Type13Body;
import cn.jpush.proto.model.Type15Body;
import cn.jpush.proto.model.Type4Body;
import cn.jpush.proto.model.Type3Body;
import cn.jpush.proto.model.Type1Body;
import cn.jpush.proto.model.Type2Body;
import cn.jpush.proto.model.Type23Body;
import cn.jpush.proto.model.Type9Body;
import cn.jpush.proto.model.Type12Body;
import cn.jpush.proto.model.ProtoPacket;
import cn.jpush.codec.DebugLogger;
import com.google.protobuf.jpush.ByteString;

public final class Packet
{
	private static final String[] strings;
	String tag;
	/**
	 * -1 means no index; toString omits both index and tag while it is negative.
	 */
	int index = -1;
	int type;
	int version;
	long id;
	String key;
	Object body;
	/**
	 * Set by the byte-array constructor; the field constructor leaves it null.
	 */
	OptionHeader header;

	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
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
			switch (n % 5)
			{
				case 0: key = 1; break;
				case 1: key = 73; break;
				case 2: key = 13; break;
				case 3: key = 15; break;
				default: key = 121; break;
			}
			chars[n] = (char) (key ^ chars[n]);
		}
		return new String(chars).intern();
	}

	/**
	 * The rfu argument is ignored and version is fixed at 1; header stays null and index stays -1.
	 */
	public Packet(int type, int rfu, long id, String key, Object body)
	{
		this.type = type;
		this.version = 1;
		this.id = id;
		this.key = key;
		this.body = body;
	}
	
	/**
	 * 通过 pb 的原始数据，构造一个 packet。
	 */
	public Packet(byte[] raw) throws com.google.protobuf.jpush.InvalidProtocolBufferException
	{
		// Malformed bytes throw InvalidProtocolBufferException, so no Packet is made.
		ProtoPacket pb = ProtoPacket.parseFrom(raw);
		
		PacketHead header = pb.getHead();
		PacketBody body = pb.getBody();
		
		this.type = header.getType();
		this.version = header.getVersion();
		this.id = header.getId();
		
		// Key stays null if the head yields no key; otherwise its bytes are read as UTF-8.
		if(header.getKey() != null)
		this.key = header.getKey().toStringUtf8();
		
		// The option header is kept for every type, known or not.
		this.header = body.getOptionHeader();
		
		// The header type selects which body field is read, e.g. type 13 reads the Type13 body.
		// Types with no case, such as 17 or 20, get a printed message and a null body, but the
		// packet is still created.
		switch (this.type) 
		{
			case 1: this.body = body.getType1Body(); break;
			case 2: this.body = body.getType2Body(); break;
			case 3: this.body = body.getType3Body(); break;
			case 4: this.body = body.getType4Body(); break;
			case 5: this.body = body.getType5Body(); break;
			case 6: this.body = body.getType6Body(); break;
			case 7: this.body = body.getType7Body(); break;
			case 8: this.body = body.getType8Body(); break;
			case 9: this.body = body.getType9Body(); break;
			case 10: this.body = body.getType10Body(); break;
			case 11: this.body = body.getType11Body(); break;
			case 12: this.body = body.getType12Body(); break;
			case 13: this.body = body.getType13Body(); break;
			case 14: this.body = body.getType14Body(); break;
			case 15: this.body = body.getType15Body(); break;
			case 16: this.body = body.getType16Body(); break;
			case 18: this.body = body.getType18Body();break;  
			case 19: this.body = body.getType19Body();break;
			case 23: this.body = body.getType23Body(); break;
			default:
				String error = new StringBuilder(strings[1]).append(this.type).toString();
				System.out.println(new StringBuilder(strings[2]).append(error).toString());
				this.body = null;
				break;
		}

	}
	
	/**
	 * 通过已有的 Packet 转化为 pb 数据
	 */
	public final ProtoPacket toProto()
	{
		// Build header
		PacketHeadBuilder pakeHeaderBuilder = PacketHead.newBuilder()
				.setType(this.type)
				.setVersion(this.version)
				.setId(this.id);
		
		// A blank key such as "  " is left out of the head; a non-blank key is sent as given,
		// without trimming.
		if(null != key && !"".equalsIgnoreCase(key.trim()))	pakeHeaderBuilder.setKey(ByteString.copyFromUtf8(key));
		
		ProtoPacketBuilder pakeBuilder = ProtoPacket.newBuilder()
		.setHead(pakeHeaderBuilder.build());
		
		//build body
		int type = this.type;
		Object bodyObj = this.body;
		
		OptionHeader header = this.header;
		PacketBodyBuilder bodyBuilder = PacketBody.newBuilder();
		
		// The option header is added only when one was set, so packets from the field constructor
		// have none.
		if(header != null)
		{
			bodyBuilder.setOptionHeader(header);
		}

		// With a null body the packet body carries at most the option header.
		if(bodyObj != null)
		{
			// The cast must match the type: type 14 holding a Type13Body throws
			// ClassCastException.
			switch (type) 
			{
				case 1: bodyBuilder.setType1Body((Type1Body)bodyObj); break;
				case 2: bodyBuilder.setType2Body((Type2Body)bodyObj); break;
				case 3: bodyBuilder.setType3Body((Type3Body)bodyObj); break;
				case 4: bodyBuilder.setType4Body((Type4Body) bodyObj); break;
				case 5: bodyBuilder.setType5Body((cn.jpush.proto.model.Type5Body) bodyObj); break;
				case 6: bodyBuilder.setType6Body((cn.jpush.proto.model.Type6Body) bodyObj); break;
				case 7: bodyBuilder.setType7Body((cn.jpush.proto.model.Type7Body) bodyObj); break;
				case 8: bodyBuilder.setType8Body((cn.jpush.proto.model.Type8Body) bodyObj); break;
				case 9: bodyBuilder.setType9Body((Type9Body) bodyObj); break;
				case 10: bodyBuilder.setType10Body((cn.jpush.proto.model.Type10Body) bodyObj); break;
				case 11: bodyBuilder.setType11Body((cn.jpush.proto.model.Type11Body) bodyObj); break;
				case 12: bodyBuilder.setType12Body((Type12Body) bodyObj); break;
				case 13: bodyBuilder.setType13Body((Type13Body) bodyObj); break;
				case 14: bodyBuilder.setType14Body((Type14Body) bodyObj); break;
				case 15: bodyBuilder.setType15Body((Type15Body) bodyObj); break;
				case 16: bodyBuilder.setType16Body((Type16Body) bodyObj); break;
				case 18: bodyBuilder.setType18Body((cn.jpush.proto.model.Type18Body) bodyObj); break;
				case 19: bodyBuilder.setType19Body((cn.jpush.proto.model.Type19Body) bodyObj); break;
				case 23: bodyBuilder.setType23Body((Type23Body) bodyObj); break;
				// An unknown type is only logged; its body object is dropped and the packet is
				// still serialized.
				default:
					String error = new StringBuilder(strings[0]).append(type).toString();
					DebugLogger.printMessage(error);
					break;
			}
		}
		
		// A body message is always attached, even when it is empty.
		pakeBuilder.setBody(bodyBuilder.build());
		
		return pakeBuilder.build();
	}
	
	public final int getType()
	{
		return this.type;
	}


	@Override
	public final String toString()
	{
		// Index appears only when it is 0 or more, and tag only when index is 0 or more and tag is
		// non-null. With index -1 and tag "a", neither is shown; the body text is added only when
		// body is non-null.
		String s = strings[9] + this.type + strings[3] + this.version + strings[4] + this.id + strings[5] + this.key + "" + (index >= 0 ? (new StringBuilder(strings[7])).append(index).toString() : "") + ((index < 0 || tag == null ? "" : (new StringBuilder(strings[6])).append(tag).toString())) + (body != null ? (new StringBuilder(strings[8])).append(body.toString()).toString() : "");
		return s;
	}
}
