package kernel.plot;

import java.awt.Color;
import java.awt.Font;

public class GraphStyle {

  public String title;
  public int order;
  /**
   * Each instance starts with its own three-element array of zeros.
   */
  public float[] values = new float[3];
  /**
   * Null until assigned, like color and title.
   */
  public Font font;
  public Color color;
}
