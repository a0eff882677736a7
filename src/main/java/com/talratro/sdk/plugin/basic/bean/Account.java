/*
 * Holds a JSON-mapped account record made of a nested client part and a nested user part, with
 * every field a public string.
 */
package com.talratro.sdk.plugin.basic.bean;

import com.peldalin.sdk.lib.internal.JsonBean;

public class Account
  implements JsonBean
{
  public static class Client
    implements JsonBean
  {
    public String des;
    public String name;
  }
  
  public static class User
    implements JsonBean
  {
    public String nickName;
    public String openId;
    public String register_time;
    public String uid;
    public String userName;
  }
  
  public Client client;
  public User user;
  
}
