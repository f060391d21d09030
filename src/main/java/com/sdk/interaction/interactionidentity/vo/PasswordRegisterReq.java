/*
 * Holds eight text fields for one password registration request, each public with a pass-through
 * getter and setter. Fields start null and no value is checked or transformed here, so any hashing
 * or signing is done by whoever fills them.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Password (and user key) registration request, signed with the user key.
 */
public class PasswordRegisterReq {

  /**
   * password holds exactly the text that is set, with no hashing in this class.
   */
  public String password;
  public String usrPubKey;
  /**
   * usrPubKeySign is stored as given, and nothing here ties it to usrPubKey.
   */
  public String usrPubKeySign;
  public String userId;
  public String seed;
  public String mode;
  public String deviceId;
  public String appId;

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

  public String getUserId() {
    return userId;
  }

  public void setUserId(String pUserId) {
    userId = pUserId;
  }

  public String getSeed() {
    return seed;
  }

  public void setSeed(String pSeed) {
    seed = pSeed;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String pMode) {
    mode = pMode;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

}
