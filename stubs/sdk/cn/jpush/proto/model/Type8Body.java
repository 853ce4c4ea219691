/*
 * Stand-in for the JPush protocol model (generated protobuf message) Type8Body: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.proto.model;

public class Type8Body implements java.io.Serializable {
}

