/*
 * Holds six text fields for one password check, each public with a getter and setter that pass the
 * value through unchanged. Fields left unset stay null.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Password check request, sent as plain JSON.
 */
public class PasswordVerifyReq {

  /**
   * The password text is stored as given, with no hashing here.
   */
  public String password;
  public String userId;
  public String seed;
  public String deviceId;
  public String appId;
  public String version;

  public String getPassword() {
    return password;
  }

  public void setPassword(String pPassword) {
    password = pPassword;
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

  public String getVersion() {
    return version;
  }

  public void setVersion(String pVersion) {
    version = pVersion;
  }

}
