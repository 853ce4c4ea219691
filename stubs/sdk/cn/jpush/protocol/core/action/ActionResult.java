/*
 * Stand-in for the JPush SDK internal class cn.jpush.protocol.core.action.ActionResult: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.protocol.core.action;

public class ActionResult {
}

