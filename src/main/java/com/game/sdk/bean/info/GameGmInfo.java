/*
 * Serializable record for one entry of GameGmBean.issueParticulars. It holds the app, server and
 * player the entry concerns, its status, create and finish times and result, an evaluation level,
 * a description and a nested list of GameGmCcInfo messages. Every value, including the times and
 * the level, is kept as a raw string, so nothing here parses, orders or validates them.
 */
package com.game.sdk.bean.info;

import java.io.Serializable;
import java.util.List;

public class GameGmInfo implements Serializable {
    private String appName;
    private String serverName;
    private String playerName;
    private String status;
    /**
     * Times are kept exactly as received; comparing or sorting them needs parsing by the caller.
     */
    private String createTime;
    private String finishTime;
    private String result;
    private String evaluateLevel;
    private String describes;
    /**
     * Starts null; this class never creates an empty list, so readers must allow for null.
     */
    private List<GameGmCcInfo> gmccMsg;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public List<GameGmCcInfo> getGmccMsg() {
        return gmccMsg;
    }

    public void setGmccMsg(List<GameGmCcInfo> gmccMsg) {
        this.gmccMsg = gmccMsg;
    }
}
