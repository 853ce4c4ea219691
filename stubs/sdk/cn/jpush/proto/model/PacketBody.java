/*
 * Stand-in for the JPush protocol model (generated protobuf message) PacketBody (option header and one typed body): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

import java.util.HashMap;
import java.util.Map;

public class PacketBody implements java.io.Serializable {
    OptionHeader optionHeader;
    final Map<Integer, Object> bodies = new HashMap<Integer, Object>();

    public OptionHeader getOptionHeader() { return optionHeader; }
    public Type1Body getType1Body() { return (Type1Body) bodies.get(1); }
    public Type2Body getType2Body() { return (Type2Body) bodies.get(2); }
    public Type3Body getType3Body() { return (Type3Body) bodies.get(3); }
    public Type4Body getType4Body() { return (Type4Body) bodies.get(4); }
    public Type5Body getType5Body() { return (Type5Body) bodies.get(5); }
    public Type6Body getType6Body() { return (Type6Body) bodies.get(6); }
    public Type7Body getType7Body() { return (Type7Body) bodies.get(7); }
    public Type8Body getType8Body() { return (Type8Body) bodies.get(8); }
    public Type9Body getType9Body() { return (Type9Body) bodies.get(9); }
    public Type10Body getType10Body() { return (Type10Body) bodies.get(10); }
    public Type11Body getType11Body() { return (Type11Body) bodies.get(11); }
    public Type12Body getType12Body() { return (Type12Body) bodies.get(12); }
    public Type13Body getType13Body() { return (Type13Body) bodies.get(13); }
    public Type14Body getType14Body() { return (Type14Body) bodies.get(14); }
    public Type15Body getType15Body() { return (Type15Body) bodies.get(15); }
    public Type16Body getType16Body() { return (Type16Body) bodies.get(16); }
    public Type18Body getType18Body() { return (Type18Body) bodies.get(18); }
    public Type19Body getType19Body() { return (Type19Body) bodies.get(19); }
    public Type23Body getType23Body() { return (Type23Body) bodies.get(23); }

    public static PacketBodyBuilder newBuilder() {
        return new PacketBodyBuilder();
    }
}

