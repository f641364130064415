package kernel.plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import kernel.i18n.I18nFormatter;

/**
 * One edge of the plot cube, shared by two faces. It decides whether it is a silhouette and draws
 * the axis ticks and labels along itself.
 */
class CubeEdge
{
  CubeFace firstFace;      //faces that meet at the edge
  CubeFace secondFace;
  int startIndex;                 //endpoints (indices into screen coordinate array: x is at
  int endIndex;                   //  3*index, y at 3*index+1)
  int oppositeIndex;              //vertex not on this edge, in same plane as edge, used for
                                  //  the direction of tick marks
  Cube3D cube;
  static final int LABEL_OFFSET = 9;
  private Font labelFont = new Font("Monospaced",Font.PLAIN,12);
  float scale;

  //firstFace and secondFace are indices into cube.faces

  CubeEdge(Cube3D cube,int firstFace,int secondFace,
           int index1,int index2,int oppositeIndex,float scale)
    {
    this.cube = cube;
    this.firstFace = cube.faces[firstFace];
    this.secondFace = cube.faces[secondFace];
    startIndex = index1;
    endIndex = index2;
    this.oppositeIndex = oppositeIndex;
    this.scale = scale;
    }

  boolean isSilhouette()                       //true if edge is silhouette of surface
    {
    // An edge is a silhouette only when one face points toward the viewer and the other points
    // away; a facing of 0 on either face never counts.
    return firstFace.facing>0 && secondFace.facing<0
        || firstFace.facing<0 && secondFace.facing>0;
    }

  float yDelta(int []screenCoordinates)      //return screen y of edge's end, minus y of its start
    {
        return (float)(screenCoordinates[3*endIndex+1]
                      -screenCoordinates[3*startIndex+1]);
    }

  boolean drawEdgeTicks(Graphics g,int midY,int []screenCoordinates,float firstValue,
                      float gap,float zOrigin,
                      float zScale,String title,boolean vertical,
                      double bias,int kind,String name)
    {
    int x1 = screenCoordinates[3*startIndex];          //endpoints
    int y1 = screenCoordinates[3*startIndex+1];
    int x2 = screenCoordinates[3*endIndex];
    int y2 = screenCoordinates[3*endIndex+1];
    int x3 = screenCoordinates[3*oppositeIndex];       //third vertex
    int y3 = screenCoordinates[3*oppositeIndex+1];
    int dx = x2-x1,dy = y2-y1;                      //edge direction vector
    int dx2 = x3-x1,dy2 = y3-y1;                    //vector from edge start to third vertex
    double height = Math.sqrt(dx2*dx2+dy2*dy2);          //length of that vector
    // The cross product divided by both lengths gives the sine of the angle between the edge and
    // the third-vertex vector, so the angle lies between 0 and pi/2.
    double angle = Math.abs(Math.asin((dx*dy2-dy*dx2)/height/Math.sqrt(dx*dx+dy*dy)));

    boolean toDraw = false;
    int justification = 0;   //shift text down from the tick
    boolean rightJustify = false;
    if (vertical)               //if z axis is vertical:
      {
        // With z vertical, ticks go on an edge where exactly one face shows its grid and at least
        // one face points toward the viewer.
        toDraw = (!firstFace.showGrid&&secondFace.showGrid || firstFace.showGrid&&(!secondFace.showGrid))
                   && (firstFace.facing>0||secondFace.facing>0);
      }
    else                        //else if x axis is "vertical":
      {
        // Otherwise exactly one face must show its grid, and which one it is depends on the sign
        // of dy.
        toDraw = !firstFace.showGrid&&secondFace.showGrid&&dy>0
                 || firstFace.showGrid&&(!secondFace.showGrid)&&dy<=0;
      }
      if (toDraw)
        {
        float start,frac;
        int x,y;

        int shiftX,shiftY;
        if (!vertical)                        //z axis is horizontal
          {
            // A rising edge at a shallow angle to the face would overlap its labels, so they are
            // moved down 10 pixels.
            if(dx*dy>0 && angle<0.43) justification = 10;
          }
        else if(dx*dy>0)
          {
            if((float)(Math.abs(dx)*dy2-Math.abs(dy)*dx2)<0)
              rightJustify = true;
            else
              justification = 10;
          }
        else if(-Math.abs(dx)*dy2-Math.abs(dy)*dx2<0)
          {
            justification = 10;
            rightJustify = true;
          }

        FontMetrics fm = g.getFontMetrics(labelFont);
        g.setColor(Color.black);
        g.setFont(labelFont);

//draw tick marks and labels:

        float middle = 0.5f*(zScale+zOrigin);
        // For example, zScale/scale=10, firstValue=0 and gap=2 give (10-0)/2+1 = 6.
        int numMid = (int)((zScale/scale-firstValue)/gap)+1;    //number of ticks on edge
        int midMark = (numMid > 3) ? -1:((numMid == 3) ? 1:0);  //tick that gets the title, -1 to place it at the middle value
        int mark = 0;

        for (start = firstValue; start*scale<zScale; start +=gap ) //for each tick on axis:
          {
            // Maps the tick value onto the edge as 0..1; for example, zOrigin 0, zScale 10 and
            // start*scale 5 give 0.5.
            frac = (start*scale - zOrigin)/(zScale - zOrigin);         //distance along edge
            x = (int)(x1+frac*dx);                                //x coordinate of tick position
            y = (int)(y1+frac*dy);

            // A unit vector toward the third vertex, scaled to LABEL_OFFSET pixels, so ticks point
            // out of the face.
            shiftX = (int)(LABEL_OFFSET*dx2/height);    //shift to stick out from face:
            shiftY = (int)(LABEL_OFFSET*dy2/height);    //shift direction toward third vertex

            // Screen y is flipped about midY, which is why shiftY is added rather than subtracted.
            g.drawLine(x,midY-y,x-shiftX,midY-y+shiftY);      //draw tick mark

                 //append suffix if at righthand end of this axis:

            String s;
            // For example, start=2500 and bias=3 give rint(2.5)=2.0, because rint rounds halves to
            // even.
            if (kind>2&&bias!=-99999999)
              s = AxisScale.stripTrailingZeros(""+Math.rint(start/Math.pow(10,bias)));
            else if (bias<=0)
              s = AxisScale.stripTrailingZeros(I18nFormatter.formatFixed(start,kind));
            else
              s = AxisScale.stripTrailingZeros(start+"");

            // The name suffix goes only on the last tick, where the next value would reach or pass
            // the end of the axis.
            if (start+gap>=zScale/scale&&bias!=-99999999)
              s = s+name;

           if (rightJustify)
             x-=fm.stringWidth(s);   //right-justify text

           // Labels sit twice as far from the edge as the tick end.
           g.drawString(s,x-2*shiftX,midY-y+2*shiftY+justification);

            if (title!=null&&(!title.equals ("")))
              if(midMark==-1&&start<=middle/scale&&start+gap>middle/scale
                 || mark==midMark) //if spot for middle label:
                {
                  int yShift = 0;
                  // The title goes 12 pixels up on a vertical edge and 12 down on a horizontal
                  // one; otherwise it follows the sign of dx*dy.
                  if (dx==0) yShift =-12;
                  else
                    if (dy==0) yShift +=12;
                  else
                     yShift =12*(dx*dy)/Math.abs(dx*dy);
                if (rightJustify)
                  x+=fm.stringWidth(s)-fm.stringWidth(title);  //right justify label
                g.drawString(title,x-2*shiftX,midY-y+2*shiftY+yShift+justification);
                }
            mark++;
          }
          // Returns true only if this edge drew ticks.
          return true;
        }
    else return false;
    }
}
