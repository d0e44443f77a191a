/*
 * Prints the object, method and message instead of delivering them, unlike Unity, which calls the
 * named method on the named GameObject.
 */
package com.unity3d.player;

/**
 * 替身：Unity引擎的消息入口。引擎不在本项目中，消息打印一行，便于运行时看到到达引擎的内容。
 */
public class UnityPlayer {

    /** 向引擎对象发送消息：打印 UnitySendMessage 对象.方法(消息) */
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
    }
}
