/*
 * Holds a message envelope of log, msg, sign and version strings, each public and reachable
 * through plain getters and setters.
 */
package com.sdk.interaction.interactionidentity.vo;

public class BaseReq {
  public String log;
  public String msg;
  public String sign;
  public String version;

  public String getLog() {
    return log;
  }

  public String getMsg() {
    return msg;
  }

  public String getSign() {
    return sign;
  }

  public String getVersion() {
    return version;
  }

  public void setLog(String pLog) {
    log = pLog;
  }

  public void setMsg(String pMsg) {
    msg = pMsg;
  }

  public void setSign(String pSign) {
    sign = pSign;
  }

  public void setVersion(String pVersion) {
    version = pVersion;
  }

  /**
   * Prints sign, msg and version separated by newlines inside brackets; log is left out, and a
   * null field prints as the text null.
   */
  public String toString(){	
	  return "[sign:"+sign+"\nmsg:"+msg+"\nversion:"+version+"]";
  }
}
