package kernel.plot;

import java.awt.Color;
import java.util.StringTokenizer;

/** Series of data points to be graphed.
*   Standard options that can apply to any Series are:
*   <DL>
*   <DT><B>name_</B><I><VAR>legendname</VAR></I></DT>
*   <DD>Name to use in legend.</DD>
*   <DT><B>nolegend</B></DT>
*   <DD>Do not show in legend.</DD>
*   <DT><B>legendbackground</B></DT>
*   <DD>Specify legend background color.</DD>
*   <DT><B>hold</B></DT>
*   <DD>Hold plot after drawing this data series.</DD>
*   <DT><B>traceoff</B></DT>
*   <DD>Turn off trace for this object</DD>
*   <DT><B>line</B></DT>
*   <DD>Draw line through data points (default)</DD>
*   <DT><B>noline</B></DT>
*   <DD>Do not draw line through data points</DD>
*   <DT><B>step</B><I>_[</I><VAR>xstep_[<I>ystep</I></VAR>]</I></DT>
*   <DD>Set the step sizes</DD>
*   <DT><B>square</B></DT>
*   <DD>Draw square markers for data points. (default is not to draw any)</DD>
*   <DT><B>triangle</B></DT>
*   <DD>Draw triangle markers for data points.</DD>
*   <DT><B>star</B></DT>
*   <DD>Draw star markers for data points.</DD>
*   <DT><B>rhombus</B></DT>
*   <DD>Draw rhombus markers for data points.</DD>
*   <DT><B>vertical</B></DT>
*   <DD>Draw vertical marks for data points.</DD>
*   <DT><B>plus</B></DT>
*   <DD>Draw + for data points.</DD>
*   <DT><B>bar</B></DT>
*   <DD>Draw bar markers for data points.</DD>
*   <DT><B>circle</B></DT>
*   <DD>Draw circular markers for data points.</DD>
*   <DT>Marker options</DT>
*   <DD>A marker type may be followed by a color, <B>nofill</B> and a marker size.</DD>
*   <DT><I>colorname</I></DT>
*   <DD>Set the line color.</DD>
*   <DT><B>polar</B></DT>
*   <DD>Interpret points as (radius,angle) in polar coordinates</DD>
*   <DT><B>stretch</B></DT>
*   <DD>Stretch the axis</DD>
*   <DT><B>fit</B></DT>
*   <DD>Fit function of same type as this function</DD>
*   <DT><B>swap</B></DT>
*   <DD>Swap meanings of ordinate and abcsissa</DD>
*   <DT><B>horizontal</B></DT>
*   <DD>Same as <B>swap</B></DD>
*/
public class Series extends PlotData
  {
  public double[] xs;            //x coords of data points
  public double[] ys;
  public double[] xExtra;
  public double[] yExtra;
  public boolean[] valid;         //false if missing a point
  public double gain,offset;
  public int samples;                 //number of data points
  public double start,end;              //parameter range of a function plot
  public double[] slopes,angles;        //dy/dx, dx/dt or rho; dy/dt or theta
  public boolean functionPlot = false,parametric = false;

  public boolean stepLine = false;
  public boolean showPoints = false;
  public boolean stretchSet = false,stretch = false; //set by stretch and nostretch
  public boolean polar = false;             //if true, plot as (r,angle)
  public boolean traceOff = false,tracedOff = false; //set by traceoff and tracedoff
  public boolean windowSet = false,frameSet2 = false; //if true, separately change viewport
  public float[] window = new float[4];                  //window of this object from option
  public boolean lineVisible = true;         //draw line through data points
  public int markerType = 0;                //NONE, SQUARE, etc.
  public Color markerColor = Color.blue;
  public Color frameColor = Color.black;
  public boolean frameSet = false,frameVisible = false; //if true, add axes frame
  public float markerSize = 4;          //default marker size
  public boolean filled = true;             //if true, fill markers
  public boolean swapAxes = false;    // if true, interchange x,y axes
  public boolean legendHidden = false,legendVisible = true;     //omit from legend
  public boolean legendBackgroundSet = false;
  public Color legendBackground;
  public int stepX = 1,stepY = 0;                   // step sizes from the step option
  public float xTickStart,xTickStep; //location of first and spacing of x axis tick marks
  public boolean xTickMarksSet = false;
  public float yTickStart,yTickStep;
  public boolean yTickMarksSet = false;

  public boolean fitSet = false;            //true if fit or nofit was given
  public boolean fit = false;               //set by option

  public boolean xRadSet = false;                      //horizontal error bar
  public int xRad1 = 1,xRad2 = 2;
  public boolean yRadSet = false;                      //vertical error bar
  public int yRad1 = 1,yRad2 = 2;

  public static final int NONE = 0,SQUARE = 1,CIRCLE = 2,STAR = 3,RHOMBUS = 4,TRIANGLE = 5,VERTICAL = 6,PLUS = 7,BAR = 8;

    /** return descriptor of PlotData subclass */

  public int getKind ()
    {
    // 0 is the kind descriptor for Series.
    return 0;
    }
  /** set the values in this Series */
  public void addData (String _name,double []_xData,double []_yData,
                       boolean []_valid,int _pointCount)
    {
    name = _name;
    // The arrays are stored as given, not copied, and samples may be smaller than their length.
    xs=_xData; ys=_yData;
    valid=_valid; samples=_pointCount;
    }

  public boolean parseOption (String s)
    {
    // Options handled by PlotData take precedence over every keyword below.
    if (super.parseOption(s))
      return true;
    // Options are colon-separated; the first token is the keyword, and the rest are its arguments.
    StringTokenizer tok = new StringTokenizer (s,":");
    String t = tok.nextToken();
    // A bare color name sets the series color. It is tested before any keyword, so a token that
    // parseColor accepts is never treated as a keyword.
    Color c = parseColor(t);                      //last Color read
    if (c!=null) color = c;
    else
    if (t.equals("stretch")) {stretchSet = true;  stretch = true;}
    else
    if (t.equals("nostretch")) {stretchSet = true; stretch = false;}
    else
    if (t.equals("fit")) {fitSet = true; fit = true;}
    else
    if (t.equals("nofit")) {fitSet = true; fit = false;}
    else
    if (t.equals("line")) lineVisible = true;
    else
    if (t.equals("hold")) hold = true;
    else
    if (t.equals("noline")) lineVisible = false;
    else
    if (t.equals("polar")) polar = true;
    else
    if (t.equals("swap") || t.equals("horizontal")) swapAxes = true;
    else
    if (t.equals("traceoff")) traceOff = true;
    else
    if (t.equals("tracedoff")) tracedOff = true;
    else
    if (t.equals("nolegend"))
    {
      // Both legend flags are set together so that they stay opposite.
      legendHidden = true;
      legendVisible = false;
    }
    else
    if (t.equals("legendbackground")) {if (tok.hasMoreTokens()) {c = parseColor(tok.nextToken()); if (c !=null) {legendBackgroundSet = true; legendBackground = c;}}}
    else
    if (t.equals("step"))
    {
      // stepX goes back to 1 on every step option, but stepY keeps its earlier value unless a
      // positive one is given. Non-positive steps are ignored.
      stepX = 1;
      if (tok.hasMoreTokens())
      {
        int xstep = parseInt(tok.nextToken());
        if (xstep > 0)  stepX = xstep;
        if (tok.hasMoreTokens())
        {
          int ystep = parseInt(tok.nextToken());
          if (ystep > 0) stepY = ystep;
        }
      }
    }
    else
    if (t.equals("name"))
    {
        if (tok.hasMoreTokens())
            name = tok.nextToken();
    }
    else
    if (t.equals("xtickmarks"))
    {
      // The flag is cleared first and set only when a valid start and a positive step both parse.
      // A valid start alone still overwrites xTickStart.
      xTickMarksSet = false;
      if (tok.hasMoreTokens())
      {
        float tz = parseFloat(tok.nextToken());
        if (!invalid)
        {
          xTickStart = tz;
          if (tok.hasMoreTokens())
          {
            tz = parseFloat(tok.nextToken());
            if (!invalid && tz > 0)
            {
              xTickStep = tz;
              xTickMarksSet = true;
            }
          }
        }
      }
    }
    else
    if (t.equals("ytickmarks"))
    {
      // Same rules as xtickmarks: a valid start alone updates yTickStart but leaves the flag
      // false.
      yTickMarksSet = false;
      if (tok.hasMoreTokens())
      {
        float tz = parseFloat(tok.nextToken());
        if (!invalid)
        {
          yTickStart = tz;
          if (tok.hasMoreTokens())
          {
            tz = parseFloat(tok.nextToken());
            if (!invalid && tz > 0)
            {
              yTickStep = tz;
              yTickMarksSet = true;
            }
          }
        }
      }
    }
    else
    if (t.equals("frame"))
    {
      frameSet = true;
      frameVisible = true;
      if (tok.hasMoreTokens())
      {
        c = parseColor(tok.nextToken());
        if (c != null)
            frameColor = c;
      }
    }
    else if (t.equals("noframe")) {frameSet = true; frameVisible = false;}
    else
    if (t.equals("xrad"))
    {
      // xRadSet is set even with missing or bad numbers, which keeps the defaults 1 and 2. The
      // second number is read only after a valid first one.
      xRadSet = true;
      if (tok.hasMoreTokens())
      {
        int tz = parseInt(tok.nextToken());
        if (!invalid && tz > 0)
        {
          xRad1 = tz;
          if (tok.hasMoreTokens())
          {
            tz = parseInt(tok.nextToken());
            if (!invalid && tz > 0)
                xRad2 = tz;
          }
        }
      }
    }
    else
    if (t.equals("yrad"))
    {
      // Same rules as xrad, with defaults 1 and 2.
      yRadSet = true;
      if (tok.hasMoreTokens())
      {
        int tz = parseInt(tok.nextToken());
        if (!invalid && tz > 0)
        {
          yRad1 = tz;
          if (tok.hasMoreTokens())
          {
            tz = parseInt(tok.nextToken());
            if (!invalid && tz > 0)
                yRad2 = tz;
          }
        }
      }
    }
    else
    if (t.equals("window"))
    {
      // Exactly four valid numbers are needed. For example, "window:0:1:x" writes window[0] and
      // window[1] but leaves windowSet false.
      int ind = 0;
      while (tok.hasMoreTokens()&&ind < 4)
      {
        float tz = parseFloat (tok.nextToken());
        if (invalid)
            break;
        window [ind++] = tz;
      }
      if (ind == 4)
          windowSet = true;
    }
    else
    {
        //the rest have the format <markertype>[:<markercolor>][:nofill][:<markersize>]

    if (t.equals("square"))
        markerType = SQUARE;
    else
    if (t.equals("circle"))
        markerType = CIRCLE;
    else
    if (t.equals("star"))
        markerType = STAR;
    else
    if (t.equals("triangle"))
        markerType = TRIANGLE;
    else
    if (t.equals("rhombus"))
        markerType = RHOMBUS;
    else
    if (t.equals("vertical"))
        markerType = VERTICAL;
    else
    if (t.equals("plus"))
        markerType = PLUS;
    else
    if (t.equals("bar"))
        markerType = BAR;
    else return false;
    // The trailing marker tokens may come in any order. Each is tried as a color, then nofill,
    // then a size; later tokens override earlier ones, and a token that fits none of these is
    // skipped.
    while (tok.hasMoreTokens())
    {
      t = tok.nextToken();
      c = parseColor (t);
      if (c != null)
      {
        markerColor = c;
        continue;
      }
      if (t.equals("nofill"))
      {
        filled = false;
        continue;
      }
      float tz = parseFloat (t);
      if (!invalid)
          markerSize = tz;
    }
    }
    // Any recognized keyword returns true, even when its arguments were bad. Only an unknown first
    // token returns false.
    return true;
    }
  }
