package api.html2;

/** Position interface for viewgroup layout management. */
public interface Positioned {
  /**
   * Left coordinate within the parent, used by ListBlockView.onLayout.
   */
  int getMeasuredX();
  /**
   * Top coordinate within the parent.
   */
  int getMeasuredY();
}
