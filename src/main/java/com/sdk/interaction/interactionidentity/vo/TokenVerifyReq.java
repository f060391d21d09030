/*
 * Holds the three text fields of one token check, each public with a pass-through getter and
 * setter. Fields left unset stay null.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Token check request, sent as plain JSON.
 */
public class TokenVerifyReq {

  public String appId;
  public String token;
  public String deviceId;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String pAppId) {
    appId = pAppId;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String pToken) {
    token = pToken;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String pDeviceId) {
    deviceId = pDeviceId;
  }

}
