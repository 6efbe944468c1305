package zalnetec.hearteffects.model;

/**
 * Plain holder pairing a label with a colour.
 */
public class ItemHolder {

  private String label;
  private int color;

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
