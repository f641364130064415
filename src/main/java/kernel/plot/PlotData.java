package kernel.plot;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;
import java.util.Vector;

/** Data and display options of one plot: a Series (kind 0), a Surface (kind 1),
*   a bar chart (kind 2), a pie chart (kind 3) or a box-whiskers chart (kind 4).
*   Options common to all plots are:
*   <DL>
*   <DT><B>title:</B><I>text</I>, <B>xtitle:</B><I>text</I>, <B>ytitle:</B><I>text</I></DT>
*   <DD>Title of the plot and captions of the x and y axes.</DD>
*   <DT><B>label:</B><I>text:x:y</I>[<I>:z</I>][<I>:colorname</I>][<B>:pixels</B>]</DT>
*   <DD>Write a text at a point of the plot, or at a pixel position.</DD>
*   <DT><B>background:</B><I>colorname</I>, <B>plotbackground:</B><I>colorname</I></DT>
*   <DD>Color around and inside the plotting area.</DD>
*   <DT><B>grid</B>[<I>:colorname</I>], <B>nogrid</B></DT>
*   <DD>Show or hide the grid.</DD>
*   <DT><B>axes</B>[<I>:colorname</I>], <B>noaxes</B></DT>
*   <DD>Show or hide the axes of charts and the box of 3D plots.</DD>
*   <DT><B>zeroaxes</B>[<I>:colorname</I>], <B>nozeroaxes</B></DT>
*   <DD>Draw the lines x=0 and y=0.</DD>
*   <DT><B>xpi</B>[<I>:n[:d]</I>], <B>ypi</B>[<I>:n[:d]</I>]</DT>
*   <DD>Ticks of the axis at multiples of n&pi;/d.</DD>
*   </DL>
*/
public abstract class PlotData
  {
  public String name = "";                    //name used in legends and to replace a plot
  public String title = "",xTitle = "",yTitle = "";
  public Vector labels = new Vector();        //GraphStyle text labels
  public boolean hold = false;                //wait for more data before repainting
  public int kind = 0;                        //1: points shown as (x, y) pairs

  public Color color = Color.blue;            //color of the data
  public Color background = Color.white;
  public Color plotBackground = Color.white;
  public Color gridColor = new Color(200,255,200);
  public Color axisColor = Color.black;
  public Color zeroColor = Color.black;
  public boolean hasBackground = false,hasPlotColor = false;
  public boolean gridSet = false,gridVisible = true;
  public boolean showAxes = true;
  public boolean hasZeroAxes = false,zeroAxes = false;
  public boolean hasPolarX = false,hasPolarY = false;
  public int polarXNum = 1,polarXDen = 1,polarYNum = 1,polarYDen = 1;

  public double minX,maxX,minY,maxY;         //visible range

  public boolean invalid = false;            //set by parseFloat and parseInt
  public boolean parseError = false;         //set by parseNumber

  /** return descriptor of PlotData subclass */

  public abstract int getKind ();

  public boolean setParameter (String s)
    {
    return parseOption(s);
    }

  public boolean addOption (String s)
    {
    return parseOption(s);
    }

  /** parse an option common to all plots; return true if it was one */

  public boolean parseOption (String s)
    {
    StringTokenizer tok = new StringTokenizer (s,":");
    if (!tok.hasMoreTokens())
      return true;
    String t = tok.nextToken();
    String rest = s.length() > t.length() ? ChartUtil.toPrintable(s.substring(t.length()+1)) : "";
    Color c;
    if (t.equals("title")) title = rest;
    else
    if (t.equals("xtitle")) xTitle = rest;
    else
    if (t.equals("ytitle")) yTitle = rest;
    else
    if (t.equals("label"))
    {
      if (!tok.hasMoreTokens())
        return true;
      GraphStyle l = new GraphStyle();
      l.title = ChartUtil.toPrintable(tok.nextToken());
      l.font = new Font("Helvetica",Font.PLAIN,12);
      l.color = Color.black;
      int ind = 0;
      while (tok.hasMoreTokens())
      {
        String u = tok.nextToken();
        float tz = parseFloat(u);
        if (!invalid && ind < 3)
          l.values[ind++] = tz;
        else if (u.equals("pixels"))
          l.order = 1;
        else if ((c = parseColor(u)) != null)
          l.color = c;
      }
      labels.addElement(l);
    }
    else
    if (t.equals("background"))
    {
      if ((c = nextColor(tok)) != null)
      {
        hasBackground = true;
        background = c;
      }
    }
    else
    if (t.equals("plotbackground"))
    {
      if ((c = nextColor(tok)) != null)
      {
        hasPlotColor = true;
        plotBackground = c;
      }
    }
    else
    if (t.equals("grid") || t.equals("nogrid"))
    {
      gridSet = true;
      gridVisible = t.equals("grid");
      if ((c = nextColor(tok)) != null)
        gridColor = c;
    }
    else
    if (t.equals("axes") || t.equals("noaxes"))
    {
      showAxes = t.equals("axes");
      if ((c = nextColor(tok)) != null)
        axisColor = c;
    }
    else
    if (t.equals("zeroaxes") || t.equals("nozeroaxes"))
    {
      hasZeroAxes = true;
      zeroAxes = t.equals("zeroaxes");
      if ((c = nextColor(tok)) != null)
        zeroColor = c;
    }
    else
    if (t.equals("xpi") || t.equals("ypi"))
    {
      int num = 1,den = 1;
      if (tok.hasMoreTokens())
      {
        int n = parseInt(tok.nextToken());
        if (n > 0) num = n;
        if (tok.hasMoreTokens())
        {
          n = parseInt(tok.nextToken());
          if (n > 0) den = n;
        }
      }
      if (t.equals("xpi")) {hasPolarX = true; polarXNum = num; polarXDen = den;}
      else {hasPolarY = true; polarYNum = num; polarYDen = den;}
    }
    else return false;
    return true;
    }

  /** return the color named by the next token, or null */

  private Color nextColor (StringTokenizer tok)
    {
    return tok.hasMoreTokens() ? parseColor(tok.nextToken()) : null;
    }

  /** return the color of the given name, or null */

  public Color parseColor (String s)
    {
    s = s.trim().toLowerCase();
    if (s.equals("black")) return Color.black;
    if (s.equals("blue")) return Color.blue;
    if (s.equals("cyan")) return Color.cyan;
    if (s.equals("darkgray")) return Color.darkGray;
    if (s.equals("gray")) return Color.gray;
    if (s.equals("green")) return Color.green;
    if (s.equals("lightgray")) return Color.lightGray;
    if (s.equals("magenta")) return Color.magenta;
    if (s.equals("orange")) return Color.orange;
    if (s.equals("pink")) return Color.pink;
    if (s.equals("red")) return Color.red;
    if (s.equals("white")) return Color.white;
    if (s.equals("yellow")) return Color.yellow;
    return null;
    }

  /** parse an integer; on error set invalid and return -12345 */

  public int parseInt (String s)
    {
    try
    {
      invalid = false;
      return Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      invalid = true;
      return -12345;
    }
    }

  /** parse a number; on error set invalid and return 0 */

  public float parseFloat (String s)
    {
    try
    {
      invalid = false;
      return Float.parseFloat(s.trim());
    }
    catch (NumberFormatException e)
    {
      invalid = true;
      return 0;
    }
    }

  /** parse a number; on error set parseError and return 0 */

  public float parseNumber (String s)
    {
    float f = parseFloat(s);
    parseError = invalid;
    return f;
    }

  /** number of decimals written in a number such as a tick step */

  public int countDecimals (String s)
    {
    s = s.trim().toLowerCase();
    int e = s.indexOf('e');
    int exp = e < 0 ? 0 : parseInt(s.substring(e+1));
    if (invalid) exp = 0;
    String m = e < 0 ? s : s.substring(0,e);
    int dot = m.indexOf('.');
    int n = (dot < 0 ? 0 : m.length()-dot-1) - exp;
    return n > 0 ? n : 0;
    }
  }
