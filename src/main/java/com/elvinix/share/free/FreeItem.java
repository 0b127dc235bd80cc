/*
 * Plain data holder for one cell of the prize grid. It carries a display name, a logo image URL, a
 * background drawable resource id and a note string. Each field is written through a setter.
 */
package com.elvinix.share.free;

public class FreeItem {

  private String name;
  private String logoUrl;
  private String note;

  public int getBackgroundRes() {
    return backgroundRes;
  }

  public void setBackgroundRes(int backgroundRes) {
    this.backgroundRes = backgroundRes;
  }

  private int backgroundRes;

  public void setNote(String note) {
    this.note = note;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }
}
