/*
 * Holds five text fields for one OCR upload, each reachable as a public field or through a plain
 * getter and setter. All start null, and nothing here checks their content.
 */
package com.sdk.interaction.interactionidentity.vo;

/**
 * Upload of the two ID card photos for OCR.
 */
public class GetOrcInfoReq {

  public String idFront;
  public String idBack;
  public String seed;
  public String deviceId;
  /**
   * version is free text, and nothing here limits its form.
   */
  public String version;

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

  public String getVersion() {
    return version;
  }

  public void setVersion(String pVersion) {
    version = pVersion;
  }

}
