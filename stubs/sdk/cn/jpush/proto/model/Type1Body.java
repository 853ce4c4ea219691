/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type1Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type1Body implements java.io.Serializable {
}

