/*
 * Stand-in for the JPush SDK internal class cn.jpush.b.a.a.h (a field descriptor passed to the codec): only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.b.a.a;

public class h {
}

