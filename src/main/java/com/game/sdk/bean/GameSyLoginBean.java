package com.game.sdk.bean;

/**
 * 闪验登录结果, 调用方不读取任何字段
 */
public class GameSyLoginBean {
}
