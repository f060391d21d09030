/*
 * Holds fourteen text fields for one update of a registered user, each public and mirrored by a
 * getter and setter that pass values through unchanged. No field is marked required and all start
 * null, so a caller may fill only some of them and leave the others null.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Update request for a registered user, signed with the user key.
 */
public class UpdateReq {

  public String userId;
  public String facePic;
  public String idFront;
  public String idBack;
  /**
   * password is stored exactly as set, with no hashing in this class.
   */
  public String password;
  public String usrPubKey;
  /**
   * usrPubKeySign is kept as given and is not checked against usrPubKey here.
   */
  public String usrPubKeySign;
  public String seed;
  public String deviceId;
  public String reqId;
  /**
   * threshold is text rather than a number.
   */
  public String threshold;
  public String mode;
  public String appId;
  /**
   * command is free text, and this class does not limit which values it takes.
   */
  public String command;

  public String getUserId() {
    return userId;
  }

  public void setUserId(String pUserId) {
    userId = pUserId;
  }

  public String getFacePic() {
    return facePic;
  }

  public void setFacePic(String pFacePic) {
    facePic = pFacePic;
  }

  public String getIdFront() {
    return idFront;
  }

  public void setIdFront(String pIdFront) {
    idFront = pIdFront;
  }

  public String getIdBack() {
    return idBack;
  }

  public void setIdBack(String pIdBack) {
    idBack = pIdBack;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String pPassword) {
    password = pPassword;
  }

  public String getUsrPubKey() {
    return usrPubKey;
  }

  public void setUsrPubKey(String pUsrPubKey) {
    usrPubKey = pUsrPubKey;
  }

  public String getUsrPubKeySign() {
    return usrPubKeySign;
  }

  public void setUsrPubKeySign(String pUsrPubKeySign) {
    usrPubKeySign = pUsrPubKeySign;
  }

  public String getSeed() {
    return seed;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public String getReqId() {
    return reqId;
  }

  public void setReqId(String pReqId) {
    reqId = pReqId;
  }

  public String getThreshold() {
    return threshold;
  }

  public void setThreshold(String pThreshold) {
    threshold = pThreshold;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String pMode) {
    mode = pMode;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String pCommand) {
    command = pCommand;
  }

}
