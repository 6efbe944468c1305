package zalnetec.hearteffects.model;

/**
 * Plain holder pairing a label with a count.
 */
public class ItemHolder {

  private String label;
  private int count;

  public int getCount() {
    return count;
  }

  public void setCount(int mCount) {
    this.count = mCount;
  }

  public void setLabel(String mLabel) {
    this.label = mLabel;
  }
}
