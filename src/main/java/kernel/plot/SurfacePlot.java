/*
 * Draws a 3D surface, point cloud or curve, held as flat vertex arrays, onto an AWT Graphics. The
 * constructor copies display settings from a Surface, builds quadrilateral Face records and the
 * ShadingModel, and computes bounds. paint projects vertices through a Matrix3D, sorts faces by
 * projected depth and fills them back to front; it falls back to drawWireframe when there are no
 * faces or wireframe is set. renderScene draws the axis arrows and coloured axis legend and
 * refreshes the face polygons. showTooltip later hit-tests those polygons or vertices against the
 * mouse to mark a point and show its values. The projected screen coordinates, the axisPoints
 * scratch array and the sorted face order are state shared between these calls.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.text.DecimalFormat;
import java.text.NumberFormat;

class SurfacePlot {

  Surface surface;
  Plot3DCanvas canvas;

  /**
   * One quadrilateral of the mesh. The four vertex fields hold offsets into vertices (vertex index
   * times three), not indices, so vertexA + 2 is that corner's z.
   */
  class Face {
    int vertexA, vertexB, vertexC, vertexD;
    /**
     * Indices of this face's two points in anchors and projected: face i gets slot 2i and projSlot
     * 2i+1. For example, face 1 reads its depth from projected[8] and its shading vector from
     * projected[9..11].
     */
    int slot, projSlot;
    /**
     * Projected z of the slot point, refreshed on each paint and used as the sort key.
     */
    float depth;
    float distance;
    /**
     * Mean model z of the four corners, passed to the shading model as the value for colour
     * mapping.
     */
    float centroidDepth;
    /**
     * Projected z of the shading point relative to the centre, divided by scale; showTooltip stops
     * searching at a hit face whose value is negative.
     */
    float screenDepth;
    Polygon polygon;
  }

  Face[] faces;
  Matrix3D projector;
  /**
   * Flat model-space x, y, z triples, three floats per vertex.
   */
  float[] vertices;
  /**
   * Two points per face (slot, then projSlot), projected without perspective in paint.
   */
  float[] anchors;
  /**
   * Projection of anchors, three floats per point; it is reallocated only when faceCount * 6
   * exceeds its length.
   */
  float[] projected;
  int vertexCount, edgeCount, faceCount;
  int vertexCapacity, edgeCapacity;
  /**
   * Each edge is packed with the lower vertex index in the high 16 bits and the higher index in
   * the low 16 bits, so indices above 65535 cannot be represented.
   */
  int[] edges;
  /**
   * Screen x, y, z per vertex, three ints each, laid out like vertices so the same offsets index
   * both. y counts upward and is flipped with height - y when drawn.
   */
  int[] screenCoords;
  /**
   * Model origin, projected on each paint so that shading vectors can be measured from its screen
   * position.
   */
  float[] center = { 0f, 0f, 0f };
  float[] centerScreen = new float[3];
  int[] labelPos    = new int[3];
  Color lineColor = Color.black;
  Color background = Color.white; 
  Color outlineColor = Color.gray;
  Color surfaceColor = Color.white;
  Color labelColor = Color.white;
  float minX, maxX, minY, maxY, minZ, maxZ;
  float normalLength;
  /**
   * While true, projectVertices keeps the existing screenCoords instead of projecting again.
   */
  boolean screenValid;
  private Color ink = Color.black;
  private Font smallFont = new Font("Monospaced", Font.PLAIN, 12) ;
  private Font titleFont = new Font("Monospaced", Font.BOLD,  16);
  private Font labelFont = new Font("Helvetica",  Font.BOLD,  12);
  private NumberFormat fineFormat  = new DecimalFormat("#0.###");
  private NumberFormat coarseFormat = new DecimalFormat("#0.##");
  ShadingModel lighting;
  public float xTickStart, xTickStep, yTickStart, yTickStep;
  public boolean xTicks, yTicks, zTicks;
  boolean showLegend;
  public int xTickFormat, yTickFormat, zTickFormat;
  public float zTickStart, zTickStep;
  boolean outline = false;
  boolean hiddenLines;
  boolean wireframe;
  boolean pointMode;
  Image sprite;
  float spriteSize;
  Cube3D axes;
  boolean boxVisible;
  Color boxColor;
  float scaleZ,scaleX,scaleY;
  
  boolean perspective = true;
  /**
   * Largest of the x, y and z ranges from computeBounds; viewSize is twice it, and both are passed
   * to every projection.
   */
  float extent;
  float viewSize;

  SurfacePlot() {
    projector = new Matrix3D();
  }

  /**
   * Copies plot options from the surface and derives the mesh data, taking faces from
   * surface.faces in groups of four vertex indices. computeBounds must run before the shading
   * model is set up, because the colour and gray ranges use maxZ and minZ.
   */
  SurfacePlot(Surface surface, Plot3DCanvas viewer) {
    this();
    this.surface = surface;
    canvas = viewer;
    scaleZ = surface.scaleZ;
    scaleX  = surface.scaleX;
    scaleY  = surface.scaleY;
    lineColor = surface.color;
    surfaceColor = surface.surfaceColor;    
    background = surface.background;
    labelColor = surface.axisColor;
    showLegend = surface.colorbar;
    xTickStart = surface.xTickStart;
    xTickStep = surface.xTickStep;
    xTickFormat = surface.xTickFormat;
    xTicks = surface.xTicks;
    yTickStart = surface.yTickStart;
    yTickStep = surface.yTickStep;
    yTicks = surface.yTicks;
    yTickFormat = surface.yTickFormat;
    zTickStart = surface.zTickStart;
    zTickStep = surface.zTickStep;
    zTicks = surface.zTicks;
    zTickFormat = surface.zTickFormat;
    outline = surface.hasGeometry;
    hiddenLines = surface.hiddenLines;
    wireframe = surface.wireframe;
    boxVisible = surface.showAxes;
    boxColor = surface.boxColor;
    // Without a mesh colour, the outline uses a brighter version of the line colour.
    if (outline) {
      if (surface.meshColor == null)
        outlineColor = lineColor.brighter();
      else
        outlineColor = surface.meshColor;
    }
    vertices = surface.vertices;
    edges = surface.edges;
    if (edges != null) {
      edgeCount = edges.length;
    }
    vertexCount = vertices.length / 3;
    if (surface.faces != null) {
      faceCount = surface.faces.length / 4;
    } else {
      faceCount = 0;
    }
    anchors = surface.normals;
    faces = new Face[faceCount];
    int slot = 0;
    int k = 0;
    for (int i=0; i < faceCount; i++) {
      Face face = new Face();
      faces[i] = face;
      face.vertexA = surface.faces[k++] * 3;
      face.vertexB = surface.faces[k++] * 3;
      face.vertexC = surface.faces[k++] * 3;
      face.vertexD = surface.faces[k++] * 3;

      // Slots are handed out in pairs, matching the faceCount * 2 anchor points projected in
      // paint.
      face.slot = slot++;
      face.projSlot = slot++;

      face.centroidDepth = (vertices[face.vertexA + 2] +
                            vertices[face.vertexB + 2] +
                            vertices[face.vertexC + 2] +
                            vertices[face.vertexD + 2]) * 0.25f;

      // Four placeholder points are added once so paint can overwrite xpoints and ypoints in place
      // on every frame.
      face.polygon = new Polygon();
      for (int c=0; c< 4; c++)
        face.polygon.addPoint(0, 0);
    }

    computeBounds();

    axes = new Cube3D(this);
    // shapeType 2 switches to point mode, where each face is drawn as a shaded ball sprite at its
    // first corner instead of as a polygon.
    pointMode = surface.shapeType == 2;
    if (pointMode) {
      sprite = new ShadedBall(surface.color.getRed(),
                              surface.color.getGreen(),
                              surface.color.getBlue()).image;
      spriteSize = surface.cubeSize;
    }

    lighting = new ShadingModel(surface.color, surface.boxColor,
                            1.0f, 0.25f, 1.0f,   
                            0.75f, 0.75f,
                            8, surface.lightIntensity);
    lighting.setLightDirection(surface.lightX, surface.lightY, surface.lightZ);

    // The default ends 0.8 and 0.0 are passed in the order r2, r1 alongside maxZ, minZ, so r2
    // pairs with maxZ.
    float r1, r2;
    if (surface.colormapRange) {
      r1 = surface.colormapStart;
      r2 = surface.colormapEnd;
    } else {
      r1 = 0.8f;
      r2 = 0.0f;
    }

    if (surface.colormap) {
      lighting.setHueRange(true, maxZ, minZ, r2, r1);
    }
    if (surface.graymap) {
      lighting.setBrightnessRange(true, maxZ, minZ, surface.grayMin, surface.grayMax);
    }
    if (surface.transparent) {
      lighting.setTransparency(true, surface.alpha);
    }
    lighting.setFlat(surface.noLight);
  }

  // quicksort by depth so that faces are painted back to front
  private void sortFaces(Face[] faces, int start, int end) {
    // Sorts in place into ascending depth around a middle pivot. Faces equal to the pivot may land
    // on either side, so faces of equal depth keep no fixed order.
    int i = start;
    int j = end;
    if (end <= start)	return;
    float pivot = faces[(start+end)/2].depth;
    while (i <= j) {
      while ((i < end) && (faces[i].depth < pivot))
        i++;
      while ((j > start) && (faces[j].depth > pivot))
        j--;
      if (i <= j) {
        swapFaces(faces, i, j);
        i++;
        j--;
      }
    }
    // Only parts holding at least two faces are recursed into; after the partition loop, j is
    // below i.
    if (start < j)	sortFaces(faces, start, j);
    if (i < end)	sortFaces(faces, i, end);
  }

  private void swapFaces(Face[] faces, int i, int j) {
    Face t = faces[i];
    faces[i] = faces[j];
    faces[j] = t;
  }

  /**
   * Draws surface.labels. Order 0 means values is a model point to be projected; any other order
   * means values[0] and values[1] are pixel coordinates used directly.
   */
  private void drawLabels(Graphics g, int width, int height) {
    for (int i=0; i < surface.labels.size(); i++) {
      GraphStyle label = (GraphStyle) surface.labels.elementAt(i);
      g.setFont(label.font);
      g.setColor(label.color);
      if (label.order == 0) {
        projector.projectPoints(label.values, labelPos, 1, perspective, 
                                      extent, viewSize, width, height);
        // Projected y counts upward, so it is flipped against the panel height.
        g.drawString(label.title, labelPos[0], height - labelPos[1]);
      } else {
        g.drawString(label.title, (int)label.values[0], 
                     (int)label.values[1]);
      }
    }
  }
    
  /**
   * Renders one frame, drawing nothing for null or empty vertex data. Vertex projection is cached
   * through screenValid, while anchor and centre points are projected on every call. The cube
   * frame is drawn first so that later fills cover it.
   */
  public void paint(Graphics g, int width, int height, float scale) {
    if (vertices == null)
      return;
    if (vertexCount <= 0)
      return;

    projectVertices(width, height);
    if (faceCount > 0) {
      // The buffer holds two projected points per face, three floats each.
      if (projected == null || projected.length < faceCount * 6)
        projected = new float[faceCount * 6];
      projector.projectPointsFloat(anchors, projected, faceCount * 2, false,
                              extent, viewSize, width, height);
    }
    projector.projectPointsFloat(center, centerScreen, 1, false, 
                            extent, viewSize,  width, height);

    axes.drawFrame(g, width, height, projector, scale);

    // With no faces, or in wireframe mode, only edges, points, cube faces, colour bar and labels
    // are drawn, and the title is skipped.
    if (wireframe || faceCount == 0) {
      drawWireframe(g, width, height, scale, true);
      axes.drawFaces(g, height);
      if ((lighting.useHue || lighting.useBrightness)  && showLegend)
        drawColorScale(g, height);
      drawLabels(g, width, height);
      return;
    }

    // Depth keys are refreshed before sorting because the view may have changed since the last
    // frame.
    for (int i = 0; i < faceCount; i++) {
      Face face = faces[i];
      face.depth = projected[face.slot * 3 + 2];
    }
    sortFaces(faces, 0, faceCount - 1);

    for (int i = 0; i < faceCount; i++) {
      Face face = faces[i];
      // The sprite size r is spriteSize times scale, adjusted by pointScale under perspective; the
      // image is centred on the first corner.
      if (pointMode) {
        float vx = vertices[face.vertexA];
        float vy = vertices[face.vertexA + 1];
        float vz = vertices[face.vertexA + 2];
        int r = (int)(scale * (perspective
	    ? projector.pointScale(vx, vy, vz, spriteSize, extent, viewSize, width, height)
            : spriteSize));
        g.drawImage(sprite, 
                    screenCoords[face.vertexA] - r/2, 
                    height - screenCoords[face.vertexA + 1] - r/2, r, r, canvas);
      } else {
        Polygon polygon = face.polygon;
        polygon.xpoints[0]=screenCoords[face.vertexA];
        polygon.xpoints[1]=screenCoords[face.vertexB];
        polygon.xpoints[2]=screenCoords[face.vertexC];
        polygon.xpoints[3]=screenCoords[face.vertexD];
        // Screen y is flipped so that larger projected y appears higher.
        polygon.ypoints[0]=(height - screenCoords[face.vertexA + 1]);
        polygon.ypoints[1]=(height - screenCoords[face.vertexB + 1]);		
        polygon.ypoints[2]=(height - screenCoords[face.vertexC + 1]);	
        polygon.ypoints[3]=(height - screenCoords[face.vertexD + 1]);
        float cx = projected[face.projSlot * 3 + 0];
        float cy = projected[face.projSlot * 3 + 1];
        float cz = projected[face.projSlot * 3 + 2];
        // The shading vector is the projected anchor measured from the projected centre and
        // divided by scale, so zooming does not change the shade. For example, cx 130, centre x
        // 100 and scale 2 give 15.
        cx = (cx - centerScreen[0])/scale;
        cy = (cy - centerScreen[1])/scale;
        cz = (cz - centerScreen[2])/scale;
        face.screenDepth = cz;
        // Hidden-line mode fills with white to cover the faces behind, then draws the edge in the
        // mapped hue or the line colour. Otherwise the face is filled with its shade and
        // optionally outlined.
        if (hiddenLines) {
          g.setColor(Color.white);
          g.fillPolygon(polygon);
          if (lighting.useHue) {
            g.setColor(lighting.shade(cx, cy, cz, face.centroidDepth));
          } else {
            g.setColor(lineColor);
          }
          g.drawPolygon(polygon);
        } else {
          g.setColor(lighting.shade(cx, cy, cz, face.centroidDepth));
          g.fillPolygon(polygon);
          if (outline) {
            g.setColor(outlineColor);
            g.drawPolygon(polygon);
          }
        }
      }
    }

    axes.drawFaces(g, height);
    if ((lighting.useHue || lighting.useBrightness)  && showLegend)
      drawColorScale(g, height);
    drawLabels(g, width, height);
    // The title is centred horizontally, one text height plus 3 pixels below the top.
    if (surface.title != null) {
      g.setFont(titleFont);
      FontMetrics fm = g.getFontMetrics();
      g.setColor(Color.black);
      g.drawString(surface.title, width / 2 - fm.stringWidth(surface.title) / 2, fm.getHeight() + 3);
    }
  }

  /**
   * Draws a vertical colour bar in 6-pixel bands from y 20 to panelHeight - 10, with the top band
   * coloured for maxZ and the bands below moving linearly toward minZ. For panelHeight 400 the
   * span is 370 pixels, giving 61 bands that cover 366 of them. The local scaleX is the bar's left
   * edge and hides the field of the same name.
   */
  private void drawColorScale(Graphics g, int panelHeight) {
    int scaleX = 12;
    int scaleWidth = 25;
    int startY = 20;
    int endY = panelHeight - 10;
    int steps = 6;
    int totalSteps = (endY-startY) / steps;
    // Integer division truncates toward zero, so only a panel of 24 pixels or less returns here. A
    // panel of 25 to 35 pixels gives zero bands, but its ticks are still drawn.
    if (totalSteps < 0) return;
    int y = startY;
    for (int i=0; i<totalSteps; i++) {
      g.setColor(lighting.colorAt(maxZ + (minZ - maxZ) * (y - startY) / (endY - startY)));
      g.fillRect(scaleX, y, scaleWidth, steps);
      y += steps;
    }
    g.setColor(Color.black);

    int x = scaleX + scaleWidth;
    String s;
    // AxisScale places the ticks over the z range. The loop stops once a tick passes maxZ /
    // scaleZ, the top of the range in unscaled data units, and the last label also gets the
    // exponent text.
    AxisScale series = new AxisScale(endY, startY, minZ, maxZ, scaleZ,2);
    double next = series.firstTickAfter(0);
    while (next<=maxZ/scaleZ) {
    	int ny = series.toPixel();
      g.drawLine(x, ny, x+5, ny);
      s = series.format();
    	next = series.nextTick();
      if (next>maxZ/scaleZ) {s += series.exponentLabel();}
      g.drawString(s, x+8, ny);
    }
  }

  /**
   * Fills screenCoords from vertices; every reader of screenCoords in this class relies on this
   * having run first.
   */
  private void projectVertices(int width, int height) {
    if (screenValid || vertexCount <= 0)
      return;

    // Reallocates only when the vertex count has outgrown the buffer.
    if (screenCoords == null || screenCoords.length < vertexCount * 3)
      screenCoords = new int[vertexCount * 3];

    projector.projectPoints(vertices, screenCoords, vertexCount, perspective,
                                  extent, viewSize, width, height);
    screenValid = true;
  }

  /**
   * Draws every packed edge, then in point mode a circle outline at each face's first corner, then
   * the cube's projected outline. Passing colorize false forces black lines and turns off per-edge
   * hue.
   */
  public void drawWireframe(Graphics g, int width, int height, float scale, boolean colorize) {
    if (vertices == null) return;
    if (vertexCount <= 0) return;

    projectVertices(width, height);

    g.setColor(colorize ? lineColor : Color.black);

    for (int j=0; j < edgeCount; j++) {
      int e = edges[j];
      // Unpacks the two vertex indices and turns them into offsets; for example, e = (2 << 16) | 5
      // gives ai 6 and bi 15.
      int ai = ((e >> 16) & 0xFFFF) * 3;
      int bi = (e & 0xFFFF) * 3;
      // Each edge takes the colour for the mean z of its two ends.
      if (lighting.useHue && colorize) 
        g.setColor(lighting.colorAt(0.5f * (vertices[ai + 2] + vertices[bi + 2])));
      g.drawLine(screenCoords[ai + 0],
                 height - screenCoords[ai + 1],
                 screenCoords[bi + 0],
                 height - screenCoords[bi + 1]);
    }

    if (pointMode) {
      for (int i = 0; i < faceCount; i++) {
        Face face = faces[i];
        float vx = vertices[face.vertexA];
        float vy = vertices[face.vertexA + 1];
        float vz = vertices[face.vertexA + 2];
        int r = (int)(scale * (perspective
	   ? projector.pointScale(vx, vy, vz, spriteSize, extent, viewSize, width, height)
                    : spriteSize));
        // Circles of 3 pixels or less are skipped.
        if (r > 3)
          g.drawOval(screenCoords[face.vertexA] - r/2,
                     height - screenCoords[face.vertexA + 1] - r/2, r, r);
      }
    }

    axes.drawProjected(g, width, height, projector);	
  }

  /**
   * Appends a vertex and returns its index, growing storage by 50 vertices at a time and copying
   * the old floats. For example, adding index 50 at capacity 50 makes the capacity 100, a
   * 300-float array.
   */
  public int addVertex(float x, float y, float z) {
    int i = vertexCount;
    if (i >= vertexCapacity) {
      if (vertices == null) {
        vertexCapacity = 50;
        vertices = new float[vertexCapacity * 3];
      } else {
        float v[] = vertices;
        vertexCapacity = vertexCapacity + 50;
        vertices = new float[vertexCapacity * 3];
        System.arraycopy(v, 0, vertices, 0, v.length);
      }
    }
    i *= 3;
    vertices[i++] = x;
    vertices[i++] = y;
    vertices[i] = z;
    return vertexCount++;
  }

  /**
   * Stores an edge between existing vertices. Indices at or past vertexCount are dropped without
   * notice, and a pair already present is stored again. Storage grows by 50 edges at a time.
   */
  public void addEdge(int a, int b) {
    int j = edgeCount;
    if (a >= vertexCount || b >= vertexCount)
      return;
    if (j >= edgeCapacity) {
      if (edges == null) {
        edgeCapacity = 50;
        edges = new int[edgeCapacity];
      } else {
        int e[] = edges;
        edgeCapacity += 50;
        edges = new int[edgeCapacity];
        System.arraycopy(e, 0, edges, 0, e.length);
      }
    }
    // Ordering the pair makes (a, b) and (b, a) pack to the same value.
    if (a > b) {
      int t = a; a = b; b = t;
    }
    // both vertex indices packed into one int, lower index in the high half
    edges[j] = (a << 16) | b;
    edgeCount = j + 1;
  }

  /**
   * Seeds the bounds from vertex 0, scans the other vertices from the end down to index 1, then
   * sets extent to the widest range and viewSize to twice it. For example, ranges of 4 in x, 2 in
   * y and 6 in z give extent 6 and viewSize 12. With no vertices, the earlier bounds are left
   * unchanged.
   */
  void computeBounds() {
    if (vertexCount <= 0) {
      return;
    }
    float[] v = vertices;
    maxZ = minZ = v[2];
    maxX = minX = v[0];
    maxY = minY = v[1];

    float vx, vy, vz;
    int ncoords = vertexCount * 3;

    for (int i=ncoords - 3; i > 0; i -= 3) {
      vx = v[i+0];
      if (vx < minX)
        minX = vx;
      if (vx > maxX)
        maxX = vx;
      vy = v[i+1];
      if (vy < minY)
        minY = vy;
      if (vy > maxY)
        maxY = vy;
      vz = v[i+2];
      if (vz < minZ)
        minZ = vz;
      if (vz > maxZ)
        maxZ = vz;
    }

    extent = maxZ - minZ;
    if (maxX - minX > extent)
      extent = maxX - minX;
    if (maxY - minY > extent)
      extent = maxY - minY;

    viewSize = 2.0f * extent;
  }

  float[] axisPoints = new float[8 * 3];
  int[] axisScreen = new int[8 * 3];
  int[] arrowHeadX = new int[3];
  int[] arrowHeadY = new int[3];

  /**
   * Projects three axis arrows, each ending at 1.2 times the cube edge length from corner 0, and
   * draws them with the coloured legend on both the given Graphics and the offscreen image. It
   * then rebuilds the face polygons and, for a bare curve, computes the normalLength used by the
   * tangent arrow in showTooltip.
   */
  public void renderScene(Image offscreen, Graphics g, int width, int height) {
    float arrow = 1.2f;

    // With the box shown, each arrow starts at the far box edge; otherwise it starts at corner 0.
    // For example, corner0X -1 and corner1X 1 put the x arrow tip at -1 + 2 * 1.2 = 1.4.
    axisPoints[0] = boxVisible ? axes.getCorner1X() : axes.getCorner0X();
    axisPoints[1] = axes.getCorner0Y();
    axisPoints[2] = axes.getCorner0Z();
    axisPoints[3] = axes.getCorner0X() + (axes.getCorner1X() - axes.getCorner0X()) * arrow;
    axisPoints[4] = axisPoints[1];
    axisPoints[5] = axisPoints[2];

    axisPoints[6] = axes.getCorner0X();
    axisPoints[7] = boxVisible ? axes.getCorner2Y() : axes.getCorner0Y();
    axisPoints[8] = axes.getCorner0Z();
    axisPoints[9] = axisPoints[6];
    axisPoints[10] = axes.getCorner0Y() + (axes.getCorner2Y() - axes.getCorner0Y()) * arrow;
    axisPoints[11] = axisPoints[8];

    axisPoints[12] = axes.getCorner0X();
    axisPoints[13] = axes.getCorner0Y();
    axisPoints[14] = boxVisible ? axes.getCorner4Z() : axes.getCorner0Z();
    axisPoints[15] = axisPoints[12];
    axisPoints[16] = axisPoints[13];
    axisPoints[17] = axes.getCorner0Z() + (axes.getCorner4Z() - axes.getCorner0Z()) * arrow;

    projector.projectPoints(axisPoints, axisScreen, 6, perspective,
                            extent, viewSize, width, height);

    drawAxisLegend(g, axisScreen, width, height);
    Graphics o = offscreen.getGraphics();
    drawAxisLegend(o, axisScreen, width, height);
    o.dispose();

    // Each polygon is rebuilt from the points paint wrote into it, which gives it a fresh bounding
    // box. java.awt.Polygon caches its bounds and contains() checks them, and direct writes to
    // xpoints and ypoints do not refresh that cache.
    for (int i = 0; i < faceCount; i++) {
      Polygon polygon = faces[i].polygon;
      faces[i].polygon = new Polygon(polygon.xpoints, polygon.ypoints, 4);
    }

    // normalLength is only needed for curves, meaning surfaces with no faces that are not
    // contours.
    if (faceCount > 0 || surface.contour) 
      return;

    // Each vertex's span is the distance between its clamped neighbours, doubled whenever next
    // reaches the last vertex or prev is clamped to 0. normalLength scales the largest span to
    // 0.75 of extent. For 11 points spaced 0.1 apart and extent 2, vertex 9 gives 2 * 0.2 = 0.4,
    // so normalLength is 0.75 * 2 / 0.4 = 3.75.
    float maxDistance = 0.0f;
    for (int i=0; i < vertexCount; i++) {
      int next = i + 1;
      int prev = i - 1;
      float scale = 1.0f;
      if (next >= vertexCount - 1) {
        next = vertexCount - 1;
        scale = 2.0f;
      }
      if (prev < 0) {
        prev = 0;
        scale = 2.0f;
      }
      float dx = vertices[3 * next + 0] - vertices[3 * prev + 0];
      float dy = vertices[3 * next + 1] - vertices[3 * prev + 1];
      float dz = vertices[3 * next + 2] - vertices[3 * prev + 2];
      double distance = scale * Math.sqrt(dx * dx + dy * dy + dz * dz);
      if (distance > maxDistance)
        maxDistance = (float) distance;
    }
    normalLength = 0.75f * extent / maxDistance;
  }

  /**
   * Draws the three axis arrows (green x, blue y, red z) at their projected place and again
   * through drawScaledArrow with the fixed arguments width - 30, 30 and 25. It then writes the
   * axis names in the same colours at y 30.
   */
  private void drawAxisLegend(Graphics g, int[] axisScreen, int width, int height) {
    PlotCanvas.drawArrowShape(g, axisScreen[0+0], height - axisScreen[0+1], axisScreen[3+0], height - axisScreen[3+1],
                       12,5,Color.green,arrowHeadX,arrowHeadY);
    PlotCanvas.drawArrowShape(g, axisScreen[6+0], height - axisScreen[6+1], axisScreen[9+0], height - axisScreen[9+1],
                       12,5,Color.blue,arrowHeadX,arrowHeadY);
    PlotCanvas.drawArrowShape(g, axisScreen[12+0], height - axisScreen[12+1], axisScreen[15+0], height - axisScreen[15+1],
                       12,5,Color.red,arrowHeadX,arrowHeadY);
    
    PlotCanvas.drawScaledArrow(g, width - 30, 30, 25, axisScreen[0+0], height - axisScreen[0+1], axisScreen[3+0], height - axisScreen[3+1],12,5,Color.green,arrowHeadX,arrowHeadY);
    PlotCanvas.drawScaledArrow(g, width - 30, 30, 25, axisScreen[6+0], height - axisScreen[6+1], axisScreen[9+0], height - axisScreen[9+1],12,5,Color.blue,arrowHeadX,arrowHeadY);
    PlotCanvas.drawScaledArrow(g, width - 30, 30, 25, axisScreen[12+0], height - axisScreen[12+1], axisScreen[15+0], height - axisScreen[15+1],12,5,Color.red,arrowHeadX,arrowHeadY);

    String legend = "(" + surface.xLabel + ", " + surface.yLabel + ", " + surface.zLabel + ")";
    g.setFont(labelFont);
    FontMetrics fm = g.getFontMetrics();
    // x starts so that the whole legend string would end 60 pixels from the right edge, then
    // advances by each piece's width so the coloured pieces line up.
    int x = width - 60 - fm.stringWidth(legend);
    String s = "(";
    g.setColor(Color.black);
    g.drawString(s,x,30);
    x += fm.stringWidth(s);
    g.setColor(Color.green);
    g.drawString(surface.xLabel,x,30);
    x += fm.stringWidth(surface.xLabel);
    s = ", ";
    g.setColor(Color.black);
    g.drawString(s,x,30);
    x += fm.stringWidth(s);
    g.setColor(Color.blue);
    g.drawString(surface.yLabel,x,30);
    x += fm.stringWidth(surface.yLabel);
    s = ", ";
    g.setColor(Color.black);
    g.drawString(s,x,30);
    x += fm.stringWidth(s);
    g.setColor(Color.red);
    g.drawString(surface.zLabel,x,30);
    x += fm.stringWidth(surface.zLabel);
    s = ")";
    g.setColor(Color.black);
    g.drawString(s,x,30);
  }


  /**
   * Finds the point under the mouse, marks it with rings, guide lines and a tooltip, and sends the
   * text, plus a tangent for curves, to the host's message line. For meshes, only the topmost face
   * containing the mouse is tested, and one of its corners within 10 pixels on both axes is
   * chosen. For curves, the first vertex inside that box is chosen. Nothing is drawn when no point
   * qualifies. This relies on screenCoords and face polygons from the last paint and renderScene.
   */
  public synchronized void showTooltip(Component c, Image offscreen, Graphics g, int x, int y, int width, int height, int mouseHeight) {
    boolean drawAnchor = false;
    int vi = 0;
    int face = 0;
    // Flips mouse y to the upward screen y stored in screenCoords.
    int y1 = (height - y);

    if (faceCount > 0 || surface.contour) {
      // Walks the sorted faces from the last one painted, so the face on top wins; once a face
      // contains the mouse, the search ends even if none of its corners is close.
      for (int i = faceCount - 1; i >= 0; i--) {
        Face f = faces[i];
        Polygon p = f.polygon;
        if (p.contains(x, height - y1)) {
          // A hit face with negative screenDepth ends the search with nothing chosen.
          if (f.screenDepth < 0)
            break;
          if (Math.abs(x - screenCoords[f.vertexA]) < 10 &&
              Math.abs(y1 - screenCoords[f.vertexA + 1]) < 10) {
            drawAnchor = true;
            vi = f.vertexA;
            // face holds the vertex index here, not a face index.
            face = vi/3;
            break;
          }
          if (Math.abs(x - screenCoords[f.vertexB]) < 10 &&
              Math.abs(y1 - screenCoords[f.vertexB + 1]) < 10) {
            drawAnchor = true;
            vi = f.vertexB;
            face = vi/3;
            break;
          }
          if (Math.abs(x - screenCoords[f.vertexC]) < 10 &&
              Math.abs(y1 - screenCoords[f.vertexC + 1]) < 10) {
            drawAnchor = true;
            vi = f.vertexC;
            face = vi / 3;
            break;
          }
          if (Math.abs(x - screenCoords[f.vertexD]) < 10 &&
              Math.abs(y1 - screenCoords[f.vertexD + 1]) < 10) {
            drawAnchor = true;
            vi = f.vertexD;
            face = vi/3;
          }
          break;
        }
      }
    } else {
      for (int i=0; i < vertexCount; i++) {
        if (Math.abs(x - screenCoords[i*3 + 0]) < 10 &&
            Math.abs(y1 - screenCoords[i*3 + 1]) < 10) {
          drawAnchor = true;
          vi = i * 3;
          face = i;
          break;
        }
      }
    }
    if (!drawAnchor) {return;}

    // Model coordinates are divided by the axis scales to report data values.
    float vx    = vertices[vi + 0] / scaleX;
    float vy    = vertices[vi + 1] / scaleY;
    float vz    = vertices[vi + 2] / scaleZ;

    String s;
    boolean showDiff = false;
    // Kind 1 shows a bare point to two decimals. Other kinds show name(x, y)=z for meshes, or the
    // parameter value and the point for curves.
    if (surface.kind == 1) {
      s = "(" + coarseFormat.format(vx) + ", " +
                  coarseFormat.format(vy) + ", " +
                  coarseFormat.format(vz) + ")";
    } else {
      String prefix = surface.name + "(";

      boolean hasIntermediateForm = faceCount > 0 || surface.contour;
        
      if (hasIntermediateForm) {
        s = prefix +
            fineFormat.format(vx) + ", " +
            fineFormat.format(vy) + ")=" +
            fineFormat.format(vz);
      } else {
        // Parameter value for vertex index face, spread evenly over lowerBound..upperBound; for
        // example, bounds 0 and 1 with 11 vertices give 0.4 at index 4.
        float leftVal = surface.lowerBound + (surface.upperBound - surface.lowerBound) * face / (vertexCount - 1);
        s = prefix + fineFormat.format(leftVal) +
        ")=(" +
        fineFormat.format(vx) + ", " +
        fineFormat.format(vy) + ", " +
        fineFormat.format(vz) + ")";
        showDiff = true;
      }
    }

    // Black and white rings alternate so that at least one contrasts with the colours behind the
    // point.
    g.setColor(Color.black);
    g.drawOval(screenCoords[vi] - 5, height - screenCoords[vi + 1] - 5, 10, 10);
    g.drawOval(screenCoords[vi] - 9, height - screenCoords[vi + 1] - 9, 18, 18);
    g.setColor(Color.white);
    g.drawOval(screenCoords[vi] - 6, height - screenCoords[vi + 1] - 6, 12, 12);
    g.drawOval(screenCoords[vi] - 10, height - screenCoords[vi + 1] - 10, 20, 20);

    // Eight guide points: point 0 is the vertex dropped to the floor z, points 1 and 3 are that
    // floor point moved to the y and x walls, and point 4 is the vertex itself. drawAxes reads
    // points 0, 1, 3 and 4.
    axisPoints[0] = vertices[vi + 0];
    axisPoints[1] = vertices[vi + 1];
    axisPoints[2] = axes.getCorner0Z();

    axisPoints[3] = vertices[vi + 0];
    axisPoints[4] = axes.getCorner0Y();
    axisPoints[5] = axes.getCorner0Z();

    axisPoints[6] = axes.getCorner0X();
    axisPoints[7] = axes.getCorner0Y();
    axisPoints[8] = axes.getCorner0Z();

    axisPoints[9] = axes.getCorner0X();
    axisPoints[10] = vertices[vi + 1];
    axisPoints[11] = axes.getCorner0Z();

    axisPoints[12] = vertices[vi + 0];
    axisPoints[13] = vertices[vi + 1];
    axisPoints[14] = vertices[vi + 2];

    axisPoints[15] = vertices[vi + 0];
    axisPoints[16] = axes.getCorner0Y();
    axisPoints[17] = vertices[vi + 2];

    axisPoints[18] = axes.getCorner0X();
    axisPoints[19] = axes.getCorner0Y();
    axisPoints[20] = vertices[vi + 2];

    axisPoints[21] = axes.getCorner0X();
    axisPoints[22] = vertices[vi + 1];
    axisPoints[23] = vertices[vi + 2];

    projector.projectPoints(axisPoints, axisScreen, 8, perspective,
                            extent, viewSize, width, height);

    drawAxes(g, axisScreen, height);

    String s2 = s;
    if (showDiff) {
      // central difference, one-sided at the ends of the curve
      int next = face + 1;
      int prev = face - 1;
      float weight = 0.5f;
      // Near the end the difference becomes one-sided with full weight; for 11 vertices, index 10
      // uses vertices 10 and 9, and index 9 uses 9 and 8.
      if (next >= vertexCount - 1) {
        next--;
        weight = 1.0f;
      }
      if (prev < 0) {
        prev = 0;
        weight = 1.0f;
      }
      float dx = (vertices[3 * next + 0] - vertices[3 * prev + 0]) * weight;
      float dy = (vertices[3 * next + 1] - vertices[3 * prev + 1]) * weight;
      float dz = (vertices[3 * next + 2] - vertices[3 * prev + 2]) * weight;

      // The tangent arrow tip is the vertex plus the difference scaled by the normalLength
      // computed in renderScene.
      axisPoints[0] = vertices[vi + 0] + normalLength * dx;
      axisPoints[1] = vertices[vi + 1] + normalLength * dy;
      axisPoints[2] = vertices[vi + 2] + normalLength * dz;

      projector.projectPoints(axisPoints, axisScreen, 1, perspective,
                              extent, viewSize, width, height);

      PlotCanvas.drawArrowShape(g, screenCoords[vi+0], (height-screenCoords[vi+1]), axisScreen[0], (height-axisScreen[1]),
                         12,5,Color.red,arrowHeadX,arrowHeadY);

      // step is the parameter spacing, so dividing the unscaled difference by it gives the
      // derivative with respect to the parameter; for example, bounds 0 to 1 over 11 vertices give
      // step 0.1.
      float step = (surface.upperBound - surface.lowerBound) / (vertexCount - 1);
      float t = surface.lowerBound + step * face;

	s2 = s2 + " " + surface.name + "'(" + fineFormat.format(t) + ")=(" +
 		     fineFormat.format(dx / scaleX / step) + ", " +
		     fineFormat.format(dy / scaleY / step) + ", " +
	             fineFormat.format(dz / scaleZ / step) + ")";
    }
    g.setFont(labelFont);
    g.setColor(Color.black);
    // The floating tooltip shows only s, while the host message gets s2, which adds the derivative
    // for curves.
    ChartUtil.drawTooltip(c, offscreen, g, s, x, height - y1, mouseHeight, width, 0, height, 0);
    canvas.getHost().showMessage(ViewListener.MESSAGE_NONE, s2);
  }

  /**
   * Draws the three guide lines from the floor point: green along x to the x wall, blue along y to
   * the y wall, and red up to the vertex, matching the axis arrow colours.
   */
  private void drawAxes(Graphics g, int[] axisScreen, int height) {
	g.setColor(Color.green);
	g.drawLine(axisScreen[9+0], height - axisScreen[9+1],
			   axisScreen[0+0], height - axisScreen[0+1]);
	g.setColor(Color.blue);
	g.drawLine(axisScreen[0+0], height - axisScreen[0+1],
			   axisScreen[3+0], height - axisScreen[3+1]);
	g.setColor(Color.red);
	g.drawLine(axisScreen[0+0], height - axisScreen[0+1],
			   axisScreen[12+0], height - axisScreen[12+1]);
	}

}
