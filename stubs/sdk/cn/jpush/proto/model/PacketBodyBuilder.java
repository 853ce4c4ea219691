/*
 * Stand-in for the JPush protocol model (generated protobuf message) builder of PacketBody: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class PacketBodyBuilder {
    private final PacketBody b = new PacketBody();

    public PacketBodyBuilder setOptionHeader(OptionHeader v) { b.optionHeader = v; return this; }
    public PacketBodyBuilder setType1Body(Type1Body v) { b.bodies.put(1, v); return this; }
    public PacketBodyBuilder setType2Body(Type2Body v) { b.bodies.put(2, v); return this; }
    public PacketBodyBuilder setType3Body(Type3Body v) { b.bodies.put(3, v); return this; }
    public PacketBodyBuilder setType4Body(Type4Body v) { b.bodies.put(4, v); return this; }
    public PacketBodyBuilder setType5Body(Type5Body v) { b.bodies.put(5, v); return this; }
    public PacketBodyBuilder setType6Body(Type6Body v) { b.bodies.put(6, v); return this; }
    public PacketBodyBuilder setType7Body(Type7Body v) { b.bodies.put(7, v); return this; }
    public PacketBodyBuilder setType8Body(Type8Body v) { b.bodies.put(8, v); return this; }
    public PacketBodyBuilder setType9Body(Type9Body v) { b.bodies.put(9, v); return this; }
    public PacketBodyBuilder setType10Body(Type10Body v) { b.bodies.put(10, v); return this; }
    public PacketBodyBuilder setType11Body(Type11Body v) { b.bodies.put(11, v); return this; }
    public PacketBodyBuilder setType12Body(Type12Body v) { b.bodies.put(12, v); return this; }
    public PacketBodyBuilder setType13Body(Type13Body v) { b.bodies.put(13, v); return this; }
    public PacketBodyBuilder setType14Body(Type14Body v) { b.bodies.put(14, v); return this; }
    public PacketBodyBuilder setType15Body(Type15Body v) { b.bodies.put(15, v); return this; }
    public PacketBodyBuilder setType16Body(Type16Body v) { b.bodies.put(16, v); return this; }
    public PacketBodyBuilder setType18Body(Type18Body v) { b.bodies.put(18, v); return this; }
    public PacketBodyBuilder setType19Body(Type19Body v) { b.bodies.put(19, v); return this; }
    public PacketBodyBuilder setType23Body(Type23Body v) { b.bodies.put(23, v); return this; }
    public PacketBody build() { return b; }
}

