/*
 * Turns a result code string from the server into a log line under the caller's tag. For the
 * access-token codes 7001, 7002 and 7003 it also hands control to ProcessResultByCode. The string
 * is parsed to an int and matched in one switch. Each known case logs the code followed directly
 * by its message, and anything unmatched is logged with a "未知：" prefix. By their messages, the
 * codes fall into ranges: -2 to 0 for parse, empty-reply and missing-user states, 2000s for bad or
 * empty request parameters, 3000s for database and file failures, 4000s for the mall account,
 * 5000s for duplicates and conflicts, 6000s for API and format errors, and 7000s for the access
 * token.
 */
package com.rennotro;

import com.evvovio.EvvoVio;

/**
 * 服务器传回来的状态码解析
 */
public class ResultProcessCode {

    /**
     * Returns nothing; its only effects are the log call and, for 7001 to 7003, the
     * ProcessResultByCode call. TestTask calls it with the "message" field of a failed login
     * reply.
     */
    public static void resultCode(String tag,String code) {
        // Defaults to -1, so a null code is treated like an empty server reply. Because code is
        // concatenated as is, the log then reads "null" followed by the -1 message.
        int _code = -1;
        // Integer.parseInt throws NumberFormatException for any non-numeric string, such as "abc"
        // or " 12", since it does not trim. Nothing here catches it, so the caller gets the
        // exception and no log is written.
        if(code!=null) _code = Integer.parseInt(code);

        // Example: code "2013" parses to 2013 and logs "2013" joined directly to its message with
        // no separator. Code "2018" or "6004" has no case and falls to default.
        switch (_code) {
            case -2:
                EvvoVio.circleLog(tag, code + "JSON解析错误"); break;
            case -1:
                EvvoVio.circleLog(tag, code + "服务器返回空值"); break;
            case 0:
                EvvoVio.circleLog(tag, code + "用户不存在"); break;
            case 2000:
                EvvoVio.circleLog(tag, code + "参数错误"); break;
            case 2001:
                EvvoVio.circleLog(tag, code + "id为空"); break;
            case 2002:
                EvvoVio.circleLog(tag, code + "推送类型错误"); break;
            case 2003:
                EvvoVio.circleLog(tag, code + "设备类型错误"); break;
            case 2004:
                EvvoVio.circleLog(tag, code + "设备号为空"); break;
            case 2005:
                EvvoVio.circleLog(tag, code + "uuid为空"); break;
            case 2006:
                EvvoVio.circleLog(tag, code + "单聊（文字）接口的msg为空"); break;
            case 2007:
                EvvoVio.circleLog(tag, code + "搜索好友接口的msg为空（msg是username或id）"); break;
            case 2008:
                EvvoVio.circleLog(tag, code + "添加好友请求接口的msg为空"); break;
            case 2009:
                EvvoVio.circleLog(tag, code + "回应添加好友接口的msg为空"); break;
            case 2010:
                EvvoVio.circleLog(tag, code + "设置关注接口的msg为空"); break;
            case 2011:
                EvvoVio.circleLog(tag, code + "删除好友接口的msg为空"); break;
            case 2012:
                EvvoVio.circleLog(tag, code + "pushStr为空");break;
            case 2013:
                EvvoVio.circleLog(tag, code + "用户名或者密码为空"); break;
            case 2014:
                EvvoVio.circleLog(tag, code + "用户名为空");break;
            case 2015:
                EvvoVio.circleLog(tag, code + "密码不合法"); break;
            case 2016:
                EvvoVio.circleLog(tag, code + "昵称为空");break;
            case 2017:
                EvvoVio.circleLog(tag, code + "声音或震动参数为空"); break;
            case 2019:
                EvvoVio.circleLog(tag, code + "图片类型错误"); break;
            case 2020:
                EvvoVio.circleLog(tag, code + "图片数据为空"); break;
            case 2021:
                EvvoVio.circleLog(tag, code + "密码错误"); break;
            case 2022:
                EvvoVio.circleLog(tag, code + "意见参数为空"); break;
            case 2023:
                EvvoVio.circleLog(tag, code + "备注为空");break;
            case 2024:
                EvvoVio.circleLog(tag, code + "声音数据为空"); break;
            case 2025:
                EvvoVio.circleLog(tag, code + "vip用户id为空"); break;
            case 2026:
                EvvoVio.circleLog(tag, code + "表情号为空"); break;
            case 2027:
                EvvoVio.circleLog(tag, code + "群id为空"); break;
            case 2028:
                EvvoVio.circleLog(tag, code + "群成员为空"); break;
            case 2029:
                EvvoVio.circleLog(tag, code + "群名称为空"); break;
            case 2030:
                EvvoVio.circleLog(tag, code + "群成员备注为空"); break;
            case 2031:
                EvvoVio.circleLog(tag, code + "该用户没注册"); break;
            // 2031 and 2032 log identical text, so in the log the two can only be told apart by
            // the code prefix.
            case 2032:
                EvvoVio.circleLog(tag, code + "该用户没注册"); break;
            case 2033:
                EvvoVio.circleLog(tag, code + "群类型错误"); break;
            case 2034:
                EvvoVio.circleLog(tag, code + "msg为空"); break;
            case 2035:
                EvvoVio.circleLog(tag, code + "免打扰参数错误");break;
            case 2036:
                EvvoVio.circleLog(tag, code + "jsonList为空"); break;
            case 2037:
                EvvoVio.circleLog(tag, code + "群备注为空"); break;
            case 2038:
                EvvoVio.circleLog(tag, code + "输入参数为空"); break;
            case 2039:
                EvvoVio.circleLog(tag, code + "登陆类型错误"); break;
            case 2040:
                EvvoVio.circleLog(tag, code + "参数为空"); break;
            case 2041:
                EvvoVio.circleLog(tag, code + "用户名不合法"); break;
            case 3001:
                EvvoVio.circleLog(tag, code + "数据库插入操作失败"); break;
            case 3002:
                EvvoVio.circleLog(tag, code + "数据库更新操作失败"); break;
            case 3003:
                EvvoVio.circleLog(tag, code + "数据库删除操作失败"); break;
            case 3004:
                EvvoVio.circleLog(tag, code + "图片保存失败"); break;
            case 3005:
                EvvoVio.circleLog(tag, code + "创建文件失败"); break;
            case 3006:
                EvvoVio.circleLog(tag, code + "写入文件失败"); break;
            case 4001:
                EvvoVio.circleLog(tag, code + "商城登陆失败"); break;
            case 4002:
                EvvoVio.circleLog(tag, code + "商城注册失败"); break;
            case 4003:
                EvvoVio.circleLog(tag, code + "商城解绑失败"); break;
            case 4004:
                EvvoVio.circleLog(tag, code + "修改商城密码失败"); break;
            case 4005:
                EvvoVio.circleLog(tag, code + "修改商城手机号失败"); break;
            case 5001:
                EvvoVio.circleLog(tag, code + "重复添加好友请求"); break;
            case 5002:
                EvvoVio.circleLog(tag, code + "解绑失败"); break;
            case 5003:
                EvvoVio.circleLog(tag, code + "短信发送失败"); break;
            case 5004:
                EvvoVio.circleLog(tag, code + "添加好友失败"); break;
            case 5005:
                EvvoVio.circleLog(tag, code + "用户已注册"); break;
            case 5006:
                EvvoVio.circleLog(tag, code + "vip用户id已存在"); break;
            case 5007:
                EvvoVio.circleLog(tag, code + "重复添加好友的回应");break;
            case 5008:
                EvvoVio.circleLog(tag, code + "群成员已存在"); break;
            case 5009:
                EvvoVio.circleLog(tag, code + "操作不允许"); break;
            case 5010:
                EvvoVio.circleLog(tag, code + "重复添加群请求"); break;
            case 5011:
                EvvoVio.circleLog(tag, code + "重复添加群的回应"); break;
            case 5012:
                EvvoVio.circleLog(tag, code + "群已存在"); break;
            case 5013:
                EvvoVio.circleLog(tag, code + "群成员数量不合法"); break;
            case 6001:
                EvvoVio.circleLog(tag, code + "API连接异常");break;
            case 6002:
                EvvoVio.circleLog(tag, code + "API请求异常" );break;
            case 6003:
                EvvoVio.circleLog(tag, code + "不支持的字符异常");break;
            case 6005:
                EvvoVio.circleLog(tag, code + "JSON格式不对"); break;
            // Only the 7000s cases do more than log; each logs first, then calls the
            // ProcessResultByCode singleton.
            case 7001:
                EvvoVio.circleLog(tag,code +" access_token错误");
                ProcessResultByCode.getInstance().processBy7001(); break;
            // 7002 (token empty) and 7003 (token expired) share processBy732, while 7001 (token
            // wrong) has its own processBy7001.
            case 7002:
                EvvoVio.circleLog(tag,code +"access_token为空");
                ProcessResultByCode.getInstance().processBy732(); break;
            case 7003:
                EvvoVio.circleLog(tag, code + "access_token失效");
                ProcessResultByCode.getInstance().processBy732(); break;
            // Unlike the other cases, the default puts its label before the code, e.g. "未知：9999".
            default: EvvoVio.circleLog(tag,"未知：" + code);
        }
    }

}
