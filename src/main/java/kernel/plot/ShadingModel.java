package kernel.plot;

import java.awt.Color;

/** illumination model for shading a function of two variables
 */
public class ShadingModel
  {
  float ambient,brightness,specular,diffuse,highlight;
  int shininess;
  float lightX,lightY,lightZ;  //light source direction
  float bottomLevel,topLevel,midLevel; //brightness levels

  Color lowColor,highColor;

  int lowRed,lowGreen,lowBlue;
  int highRed,highGreen,highBlue;

  float maxValue,minValue;
  float hueStart,hueEnd;
  boolean flat = false;
  public void setFlat(boolean _flat)
    {
     flat = _flat;
    }
    /** Build a shading model from two surface colors and lighting coefficients.
     *  The highlight is scaled by 1.25-sharpness when sharpness exceeds .25.
     *  @param lowColor color of surfaces facing the viewer
     *  @param highColor color of surfaces facing away
     */
  public ShadingModel (Color lowColor, Color highColor,float ambient,float brightness,
                         float specular,float diffuse,float highlight,int shininess,float sharpness)
    {
    this.lowColor = lowColor;
    this.highColor = highColor;
    this.ambient = ambient;
    this.brightness = brightness;
    this.specular = specular;
    this.diffuse = diffuse;
    this.highlight = highlight;
    this.shininess = shininess;

    lowRed = lowColor.getRed();
    lowGreen = lowColor.getGreen();
    lowBlue = lowColor.getBlue();

    highRed = highColor.getRed();
    highGreen = highColor.getGreen();
    highBlue = highColor.getBlue();


    topLevel = ambient * brightness + specular * (diffuse +  highlight);
    bottomLevel = ambient * brightness - specular * diffuse;
    midLevel = ambient * brightness + sharpness * specular * diffuse;

    if (sharpness > .25)
        this.highlight *= 1.25-sharpness;
    }
    /** hue for a value, from hueStart at minValue to hueEnd at maxValue
     */
    public float hueAt (float productValue)
      {
        return hueStart +(hueEnd-hueStart)*(productValue-minValue)/(maxValue-minValue);
      }
    /**
     *  set the value range and hue range; also sets useHue
     */
    boolean useHue = false;
  public void setHueRange(boolean _useHue,float maxValue,float minValue,float hueMax,float hueMin)
    {
    useHue = _useHue;
    this.maxValue = maxValue;
    this.minValue = minValue;
    hueEnd = hueMax;
    hueStart = hueMin;
    }

    /** set direction vector for light source and normalize
     */
  public void setLightDirection (float x,float y,float z)
    {
    float dist = (float)Math.sqrt(x*x+y*y+z*z);
    lightX = x/dist;
    lightY = y/dist;
    lightZ = z/dist;
    }

    boolean useBrightness = false;
    float brightEnd = 0,brightStart = 1;
    /** brightness of color, say 1 for white and 0 for black.
     *  brightEnd applies at minValue and brightStart at maxValue.
     */
  public void setBrightnessRange(boolean _useBrightness,float maxValue,float minValue,
                                 float brightEnd,float brightStart)
    {
    this.maxValue = maxValue;
    this.minValue = minValue;
    useBrightness = _useBrightness;
    this.brightEnd = brightEnd;
    this.brightStart = brightStart;
    }
    public float brightnessAt (float value)
      {
      return brightEnd+(brightStart-brightEnd)*(value-minValue)/(maxValue-minValue);
      }

  public Color colorAt (float productValue)
    {
    if (useHue)
      return Color.getHSBColor (hueAt(productValue),1,1);
    else return Color.getHSBColor (0,0,brightnessAt(productValue));
    }
    //alpha value from 0 to 255, 255 being opaque
    //transparent color exists if transparent set true
    boolean transparent = false;
    int alpha = 255;              //opaque

  public void setTransparency(boolean _transparent,int _alpha)
    {
    transparent = _transparent;
    alpha = _alpha;
    }
    /** shade a surface element having normal vector (x,y,z)
     */
  public Color shade (float x,float y,float z,float value)
    {
    int surfRed,surfGreen,surfBlue;
    if (z < 0)
      {
        surfRed =highRed;surfGreen = highGreen;surfBlue = highBlue;
        x = -x;  y = -y;  z = -z;
      }
    else
      if (useHue)                        //over-ride palette
        {
          Color c = Color.getHSBColor(hueAt(value),1,1);
          surfRed = c.getRed(); surfGreen = c.getGreen(); surfBlue = c.getBlue();
        }
      else
      if (useBrightness)
        {
          Color c = Color.getHSBColor(0,0,brightnessAt(value));
          surfRed = c.getRed();
          surfGreen = c.getGreen();
          surfBlue = c.getBlue();
        }
      else
        {
          surfRed =lowRed;surfGreen = lowGreen;surfBlue = lowBlue;
        }
    if (flat)
      if (!transparent)
        return new Color(surfRed,surfGreen,surfBlue);
    else return new Color(surfRed,surfGreen,surfBlue,alpha);
    float cosine = x*lightX+y*lightY+z*lightZ;   //dot product
    float reflected = 2*z*cosine-lightZ;
    float b = ambient*brightness+diffuse*specular*cosine;
    if (reflected > 0)      //if highlight:
      b = (float)(b+specular*highlight*Math.pow(reflected,shininess));
    int r,g,bl;
    if (b < midLevel )
      {
        r =(int)(-(midLevel-b)*surfRed/(midLevel-bottomLevel)) +surfRed;
        g = (int)(-(midLevel-b)*surfGreen/(midLevel-bottomLevel)) +surfGreen;
        bl = (int)(-(midLevel-b)*surfBlue/(midLevel-bottomLevel)) +surfBlue;
      }
    else
      {
        r =(int)((255-surfRed)*(b-midLevel)/(topLevel-midLevel))+surfRed;
        bl =(int)((255-surfBlue)*(b-midLevel)/(topLevel-midLevel))+surfBlue;
        g = (int)((255-surfGreen)*(b-midLevel)/(topLevel-midLevel))+surfGreen;
      }
    if (r<0) r =  0;
    if (g<0) g = 0;
    if (bl<0) bl = 0;
    if (r>255) r =  255;
    if (g>255) g = 255;
    if (bl>255) bl = 255;
    if (transparent)
        return new Color(r,g,bl,alpha);
    else
        return new Color(r,g,bl);
    }
  }
