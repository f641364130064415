/*
 * Holds the geometry and display options of one 3-D plot: vertices as x, y, z triples, edges as
 * packed index pairs, faces as four vertex indices each, and a centre-plus-normal sextet per face.
 * setGridData is the entry point: depending on shapeType it builds a box or a ball per input
 * point, or keeps the input as an X-by-Y grid and derives grid-line edges and quad faces with
 * normals. computeContours then cuts that grid's edges at evenly spaced z levels and replaces
 * vertices, edges and faces with the contour lines, so it needs setGridData's grid layout for the
 * same X and Y. parseOption fills the option fields, including scaleZ and the contour settings
 * that computeContours reads, from colon-separated option strings after PlotData gets first
 * refusal.
 */
package kernel.plot;

import java.awt.Color;
import java.util.StringTokenizer;

// Surface, grid and contour data together with its display options.
// Vertices are stored as consecutive x, y, z triples; an edge packs the
// indices of its two vertices as (first << 16) | second.

public class Surface extends PlotData {

  public Surface () { color = Color.gray; }

  // Options.

  public Color        surfaceColor = Color.blue;
  public Color        boxColor = Color.gray;
  /**
   * Null until a mesh option names a color that parseColor accepts.
   */
  public Color        meshColor = null;
  public boolean      wireframe = false, hiddenLines = false, contour = false,
               colormap = false, colormapRange = false, colorbar = false,
               transparent = false, graymap = false, graymapRange = false,
               scaled = false, cubeScale = false;
  /**
   * Opacity from 0 to 255, set by the transparency option as the fraction times 255, truncated.
   */
  public int          alpha = 255;
  public float        scaleZ = 1.0f, scaleX = 1.0f, scaleY = 1.0f;
  /**
   * Read by computeContours only when contourStepFixed is set; both are multiplied by scaleZ in
   * place there, so the scaled values persist after the call.
   */
  public float        contourStart, contourStep;
  public boolean      contourStepFixed = false;
  public float        colormapStart, colormapEnd, grayMin = 0.0f, grayMax = 1.0f;
  /**
   * Decimal places for tick labels, taken by countDecimals from the text of the step token.
   */
  public int          xTickFormat, yTickFormat, zTickFormat;
  public boolean      xTicks = false, yTicks = false, zTicks = false;
  public float        xTickStart, xTickStep, yTickStart, yTickStep,
               zTickStart, zTickStep;
  public float        lightX = -1.0f, lightY = 1.0f, lightZ = 1.0f, // Light (x, y, z) direction vector.
               lightIntensity = 0.25f;
  public boolean      noLight = false;

  // Shapes
  public int shapeType = ShapeDefault;
  /**
   * Edge length of each cube or bar; buildCubes offsets corners by half of it in x and y. It stays
   * -1 until a positive size is parsed.
   */
  public float cubeSize = -1;
  /**
   * Any shapeType other than cube, ball or bar keeps setGridData on its grid path.
   */
  public static final int ShapeDefault = 0;
  public static final int ShapeCube = 1;
  public static final int ShapeBall = 2;
  public static final int ShapeBar = 3;

  // Set by the param_debug option.
  public float debugParam = 0.25f;

  // View
  public boolean hasView = false;
  public float viewAzimuth, viewElevation;

  // Axis labels
  public String xLabel = "x", yLabel = "y", zLabel = "z";

  // Data variables.

  public float[] vertices, normals;
  /**
   * Each edge packs two vertex indices as (first << 16) | second, so both must stay below 65536 to
   * decode through the 0xffff masks in computeContours.
   */
  public int[]   edges, faces;
  public float   lowerBound, upperBound;

  /**
   * Growable scratch buffers allocated by computeContours; the counts give the used lengths.
   */
  private int contourSegmentCount, contourSegments[];
  private float contourPoints[];
  private int contourPointCount;

  /**
   * Set true by buildCubes, buildBalls and the mesh option.
   */
  public boolean hasGeometry = false;

  /**
   * Turns each input point into a box with its top at z: 24 vertex floats, 30 normal floats, 12
   * edges and 20 face indices per point. vertexData must hold at least 3*X*Y floats, read as x, y,
   * z triples.
   */
  public void buildCubes(float vertexData[], int X, int Y) {

    hasGeometry = true;

    vertices = new float[24 * X * Y];
    normals = new float[30 * X * Y];
    edges = new int[12 * X * Y];
    faces = new int[20 * X * Y];

    int vv = 0, ee = 0, ff = 0, i = 0;
    float halfDiag = cubeSize / 2;

    for (int ix = 0; ix < X; ix++) {
      for (int iy = 0; iy < Y; iy++) {

      float x = vertexData[i++];
      float y = vertexData[i++];
      float z = vertexData[i++];
      // bottom stays 0 unless shapeType is ShapeCube, which makes the box cubeSize deep; bars
      // reach down to z = 0.
      float bottom = 0f;

      if (shapeType == ShapeCube) {
        bottom = z - cubeSize;
      }

      if (shapeType == ShapeBar) {
        bottom = 0;
      }
      // Set up cube vertices (top, then bottom).
      vertices[vv++] = x - halfDiag;
      vertices[vv++] = y - halfDiag;
      vertices[vv++] = z;

      vertices[vv++] = x + halfDiag;
      vertices[vv++] = y - halfDiag;
      vertices[vv++] = z;

      vertices[vv++] = x + halfDiag;
      vertices[vv++] = y + halfDiag;
      vertices[vv++] = z;

      vertices[vv++] = x - halfDiag;
      vertices[vv++] = y + halfDiag;
      vertices[vv++] = z;

      // The bottom ring repeats the top corners' x, y order, so corner k+4 sits under corner k;
      // the edge and face loops below rely on this pairing.
      vertices[vv++] = x - halfDiag;
      vertices[vv++] = y - halfDiag;
      vertices[vv++] = bottom;

      vertices[vv++] = x + halfDiag;
      vertices[vv++] = y - halfDiag;
      vertices[vv++] = bottom;

      vertices[vv++] = x + halfDiag;
      vertices[vv++] = y + halfDiag;
      vertices[vv++] = bottom;

      vertices[vv++] = x - halfDiag;
      vertices[vv++] = y + halfDiag;
      vertices[vv++] = bottom;

      // Centre and normal of five faces; top, then the four sides.
      normals[ff++] = x;
      normals[ff++] = y;
      normals[ff++] = z;
      normals[ff++] = 0f;
      normals[ff++] = 0f;
      normals[ff++] = 1f;

      // Side entries use bottom as the centre's z. Sextet k pairs with face k built below: face 1
      // (corners 0, 4, 5, 1) faces -y, face 2 +x, face 3 +y, face 4 -x.
      normals[ff++] = x;
      normals[ff++] = y - halfDiag;
      normals[ff++] = bottom;
      normals[ff++] = 0f;
      normals[ff++] = -1f;
      normals[ff++] = 0f;

      normals[ff++] = x + halfDiag;
      normals[ff++] = y;
      normals[ff++] = bottom;
      normals[ff++] = 1f;
      normals[ff++] = 0f;
      normals[ff++] = 0f;

      normals[ff++] = x;
      normals[ff++] = y + halfDiag;
      normals[ff++] = bottom;
      normals[ff++] = 0f;
      normals[ff++] = 1f;
      normals[ff++] = 0f;

      normals[ff++] = x - halfDiag;
      normals[ff++] = y;
      normals[ff++] = bottom;
      normals[ff++] = -1f;
      normals[ff++] = 0f;
      normals[ff++] = 0f;
      }
    }

    // Reset counters for the edge and face arrays.
    ee = 0;
    ff = 0;
    // s is the first vertex of point v, 8 per point; point 2 uses vertices 16 to 23, and its first
    // top edge is (16 << 16) | 17 = 1048593.
    for (int s = 0, v = 0; v < X * Y; v++, s += 8) {
      // Set up four linear edges at the top, the bottom, and the sides.
      // Top edges.
      edges[ee++] = (s << 16) | (s + 1);
      edges[ee++] = ((s + 1) << 16) | (s + 2);
      edges[ee++] = ((s + 2) << 16) | (s + 3);
      edges[ee++] = ((s + 3) << 16) | s;
      // Bottom edges.
      edges[ee++] = ((s + 4) << 16) | (s + 5);
      edges[ee++] = ((s + 5) << 16) | (s + 6);
      edges[ee++] = ((s + 6) << 16) | (s + 7);
      edges[ee++] = ((s + 7) << 16) | (s + 4);
      // Side edges.
      edges[ee++] = (s << 16) | (s + 4);
      edges[ee++] = ((s + 1) << 16) | (s + 5);
      edges[ee++] = ((s + 2) << 16) | (s + 6);
      edges[ee++] = ((s + 3) << 16) | (s + 7);
      // Set up five quadrangular faces; top, then the four sides.
      faces[ff++] = s;    faces[ff++] = s + 1;    faces[ff++] = s + 2;
      faces[ff++] = s + 3;
      // Each side face joins two adjacent top corners with the bottom corners beneath them, listed
      // going around the quad.
      faces[ff++] = s;    faces[ff++] = s + 4;    faces[ff++] = s + 5;
      faces[ff++] = s + 1;

      faces[ff++] = s + 1;  faces[ff++] = s + 5;  faces[ff++] = s + 6;
      faces[ff++] = s + 2;
      faces[ff++] = s + 2;  faces[ff++] = s + 6;  faces[ff++] = s + 7;
      faces[ff++] = s + 3;

      faces[ff++] = s + 3;  faces[ff++] = s + 7;  faces[ff++] = s + 4;
      faces[ff++] = s;
    }

  }

  /**
   * Stores one vertex per point with its centre and an upward normal (0, 0, 1); edges is not
   * reassigned here.
   */
  public void buildBalls(float vertexData[], int X, int Y) {

    hasGeometry = true;

    vertices = new float[3 * X * Y];
    normals = new float[6 * X * Y];
    faces = new int[4 * X * Y];

    int vv = 0, ff = 0, i = 0;

    for (int ix = 0; ix < X; ix++) {
      for (int iy = 0; iy < Y; iy++) {

      float x = vertexData[i++];
      float y = vertexData[i++];
      float z = vertexData[i++];

      // Ball centre.
      vertices[vv++] = x;
      vertices[vv++] = y;
      vertices[vv++] = z;

      normals[ff++] = x;
      normals[ff++] = y;
      normals[ff++] = z;
      normals[ff++] = 0f;
      normals[ff++] = 0f;
      normals[ff++] = 1f;
      }
    }

    // Set up ball faces.
    ff = 0;
    // Only the first of each point's four face slots is written; the other three keep the 0 from
    // array creation.
    for (int v = 0; v < X * Y; v++) {
      faces[ff] = v;
      ff += 4;
    }
  }

  /**
   * Point v = x*Y + y of the grid sits at vertices[3v..3v+2]; the grid path keeps the caller's
   * array itself, not a copy. Example X = 3, Y = 2: edges 0-1, 2-3, 4-5, then 0-2, 2-4, 1-3, 3-5
   * (7 = 2*6-3-2), and quads 2,3,1,0 and 4,5,3,2.
   */
  public void setGridData(String label, float[] vertices, int X, int Y) {
    this.name = label;

    // Shape modes replace the grid with per-point solids and return before any grid edges or faces
    // are built.
    if (shapeType == ShapeCube || shapeType == ShapeBar) {
      buildCubes(vertices, X, Y);
      return;
    }

    if (shapeType == ShapeBall) {
      buildBalls(vertices, X, Y);
      return;
    }

    this.vertices = vertices;
    normals = new float[6 * X * Y];  // Centre and normal per quad
    // Row edges occupy indices x*(Y-1) + y-1; column edges follow at X*(Y-1) + y*(X-1) + x-1.
    // computeContours finds each cell's sides from this exact order.
    edges = new int[2 * X * Y - X - Y];

    // Grid lines along each row, then along each column
    int ee = 0;

    for (int x = 0; x < X; x++) {
      for (int e = x * Y, y = 1; y < Y; y++, e++)
	edges[ee++] = (e << 16) | (e + 1);
    }
    for (int y = 0; y < Y; y++) {
      for (int e = y, x = 1; x < X; x++, e += Y)
	edges[ee++] = (e << 16) | (e + Y);
    }

    // (X-1)*(Y-1) cells, four indices each; normals was sized for X*Y sextets, so its tail past
    // the cells stays zero.
    faces = new int[4*(X*Y-X-Y+1)];
    int ff = 0; // Face counter over N - 1 by M - 1 quads

    ee = 0; // Normal counter

    // One quad per grid cell, with its centre and unit normal
    for (int x = 1; x < X; x++) {
      // e = x*Y + y-1 is the cell's corner in row x; corners run e, its neighbour along y, then
      // the matching two in row x-1.
      for (int e = x * Y, y = 1; y < Y; y++, e++) {
        faces[ff++] = e;
	faces[ff++] = e + 1;
	faces[ff++] = e - Y + 1;
	faces[ff++] = e - Y;

        float xA = vertices[3*e], yA = vertices[3*e+1],zA = vertices[3*e+2];
        float xB = vertices[3*e+3], yB = vertices[3*e+4], zB = vertices[3*e+5];
        float xC = vertices[3*e-3*Y],yC=vertices[3*e-3*Y+1],zC = vertices[3*e-3*Y+2];
        // The centre is the midpoint of the diagonal from B (e+1) to C (e-Y), not an average of
        // all four corners.
        normals[ee++] = (0.5f)*(xB + xC);
        normals[ee++] = (0.5f)*(yB + yC);
        normals[ee++] = (0.5f)*(zB + zC);

        // Normal from the cross product of two grid edges
        float ax = xB - xA;
        float ay = yB - yA;
        float az = zB - zA;

        float bx = xC - xA;
        float by = yC - yA;
        float bz = zC - zA;

        // Example: A = (0,0,0), B = (0,1,0), C = (-1,0,0) give a = (0,1,0), b = (-1,0,0) and n =
        // (0,0,1).
        float nx = ay*bz - az*by;
        float ny = az*bx - ax*bz;
        float nz = ax*by - ay*bx;

        float mag2 = nx*nx + ny*ny + nz*nz;
        // A degenerate cell, with B-A and C-A parallel or zero, gives mag 0 and NaN components
        // from 0/0.
        float mag = (float)Math.sqrt(mag2);

        normals[ee++] = (nx/mag);
        normals[ee++] = (ny/mag);
        normals[ee++] = (nz/mag);
      }
    }
  }

  /**
   * Reads vertices as grid points and derives each cell's four sides from setGridData's edge
   * order, so it must follow the grid path with the same X and Y. It cuts every edge at each
   * level, links the cuts inside each cell, then swaps in the cut points as vertices and packed
   * point pairs as edges.
   */
  public void computeContours(final int X,
			      final int Y) {

    normals = null; // Not needed for contour vertices

    // low and high start from vertex 0's z and scan each later z at stride 3.
    float low = this.vertices[2], high = low, step, cut;
    for (int i = 5; i < vertices.length; i += 3) {
      cut = this.vertices[i];
      if (cut < low) low = cut; else if (cut > high) high = cut;
    }
    // By default six levels sit in the middle of equal bands: low 0 and high 12 give step 2 and
    // levels 1, 3, 5, 7, 9, 11. A flat grid gives step 0 and cut = high, so the level loop never
    // runs.
    step = (high - low) / 6;
    cut = low + step / 2.0f;
    if (contourStepFixed) {
      contourStep *= scaleZ;
      contourStart *= scaleZ;
      step = contourStep;
      // A fixed step snaps the first level to the first contourStart + k*step strictly above the
      // default first cut: low 0, high 12, start 0.5, step 2 give floor(0.25)+1 = 1, so levels
      // 2.5, 4.5 up to 10.5.
      cut = contourStart +
	(float) (Math.floor((cut - contourStart) / contourStep) + 1.0) * contourStep;
    }

    contourPointCount = 0;
    contourPoints = new float[75];

    // e maps each edge to the index of its cut point at the current level, or -1, and is rewritten
    // for every level; p holds a cell's four sides plus p[4] = p[0] to wrap around.
    int[] p = new int[5], e = new int[edges.length];
    int i, j;
    contourSegmentCount = 0;
    contourSegments = new int[25];
    float a, b, d;

    for (float cur = cut; cur < high; cur += step) {
      // Find cuts on edges.
      for (int li = 0; li < edges.length; li++) {
	i = 3 * (edges[li] >> 16 & 0xffff);
	j = 3 * (edges[li] & 0xffff);
	a = vertices[i + 2];
	b = vertices[j + 2];
	// The inclusive test catches rising and falling edges; d is the fraction along the edge, so a
	// 0, b 4, cur 1 give d 0.25. An edge lying flat at exactly cur gives 0/0 = NaN, and a vertex
	// on the level yields a separate point for each edge it touches.
	if (a <= cur && cur <= b || a >= cur && cur >= b) {
	  d = (cur - a) / (b - a);
	  e[li] = contourPointCount;
	  addContourPoint(vertices[i] +
			 d * (vertices[j] - vertices[i]),
			 vertices[i + 1] +
			 d * (vertices[j + 1] - vertices[i + 1]),
			 cur);
        } else {
	  e[li] = -1;
        }
      }

      // Connect cuts on the sides of each grid cell.
      for (i = 0; i < X - 1; i++) {
	for (j = 0; j < Y - 1; j++) {
	  // Sides of cell (i, j): p[0] is the column-j edge from (i, j) to (i+1, j), p[1] the
	  // row-(i+1) edge, p[2] the column-(j+1) edge and p[3] the row-i edge, so p[0..3] go around
	  // the cell.
	  p[0] = (Y - 1) * X + i + j * (X - 1);
	  p[3] = i * (Y - 1) + j;
	  p[1] = p[3] + Y - 1;
	  p[2] = p[0] + X - 1;
	  p[4] = p[0];
	  for (int k = 0; k < 4; k++) {
            // Adjacent cut sides are joined and k skips ahead; cuts on all four sides give 0-1 and
            // 2-3 here, and the checks below then add 0-2 and 1-3 as well.
            if (e[p[k]] > -1 && e[p[k + 1]] > -1) {
	      addContourSegment(e[p[k]], e[p[k + 1]]);
	      k++;
            }
	  }
	  // Opposite sides are joined whenever both are cut, so cuts on only sides 0 and 2 are linked
	  // only here.
	  if (e[p[0]] > -1 && e[p[2]] > -1)
	    addContourSegment(e[p[0]], e[p[2]]);
	  if (e[p[1]] > -1 && e[p[3]] > -1)
	    addContourSegment(e[p[1]], e[p[3]]);
        }
      }
    }

    // Replace the grid with the contour lines.
    vertices = new float[3 * contourPointCount];
    // Trims both buffers to their used lengths; each new edge packs two contour point indices.
    System.arraycopy(contourPoints, 0, vertices, 0, vertices.length);
    edges = new int[contourSegmentCount];
    System.arraycopy(contourSegments, 0, edges, 0, edges.length);
    faces = null;
  }

  /**
   * contourPoints must already exist, so this runs only after computeContours has allocated it;
   * the buffer grows by 25 points whenever full.
   */
  public void addContourPoint(final float x, final float y, final float z) {

    if (contourPointCount >= contourPoints.length / 3) {
      int len = contourPoints.length + 75;
      float grow[] = new float[len];
      System.arraycopy(contourPoints, 0, grow, 0, contourPoints.length);
      contourPoints = grow;
    }

    int v = 3 * contourPointCount++;

    contourPoints[v++] = x;
    contourPoints[v++] = y;
    contourPoints[v]   = z;
  }

  // Map i-j indices to a linear edge array.
  private void addContourSegment(final int i, final int j) {
    // Grows by 25 slots when full; pairs use the same 16-bit packing as edges.
    if (contourSegmentCount >= contourSegments.length) {
      int grown[] = new int[contourSegments.length + 25];
      System.arraycopy(contourSegments, 0, grown, 0, contourSegments.length);
      contourSegments = grown;
    }

    contourSegments[contourSegmentCount++] = (i << 16) | j;
  }

  /**
   * Joins consecutive points of the caller's array: nVertices 3 gives edges (0 << 16) | 1 = 1 and
   * (1 << 16) | 2 = 65538. nVertices 1 gives no edges, and 0 throws on the negative array size.
   */
  public void setPolylineData(String label,
			      float[] vertices, int nVertices,
                              float min, float max) {
    this.name = label;

    lowerBound = min;
    upperBound = max;
    this.vertices = vertices;

    // Calculate vertex-to-vertex edges.
    edges = new int[nVertices - 1];

    for (int e = 0; e < nVertices - 1; e++)
      edges[e] = (e << 16) | (e + 1);
  }

////////////////////////////////////////////////////////////////

  @Override
  public boolean parseOption (final String option) {

    // Options are colon-separated with the first token naming the option, e.g. colormap:0:240.
    if (super.parseOption(option))
      // Handled by the base class.
      return true;

    StringTokenizer t = new StringTokenizer(option, ":");
    String n = t.nextToken(), token;
    Color named;
    float d;

    // If parseColor accepts a keyword below, that keyword is taken as a color and never reaches
    // its branch.
    if ((named = parseColor(n)) != null) // Take color specified by name.
      color = named;
    else if (n.equals("mesh")) {
      hasGeometry = true;
      if (t.hasMoreTokens()) { //  (mesh:red)
	// A second token parseColor rejects leaves meshColor null, clearing any earlier mesh color.
	meshColor = null;
	if ((named = parseColor(t.nextToken())) != null) // Take color specified by name.
	  meshColor = named;
      }
    } else if (n.equals("hiddenlines"))
      hiddenLines = true;
    else if (n.equals("wireframe"))
      wireframe = true;
    else if (n.equals("colormap")) {
      colormap = true;
      if (t.hasMoreTokens()) {
	// Hues are given in degrees and stored as fractions of a turn: colormap:0:240 gives start 0
	// and end 0.667. colormapRange is set only when both values parse.
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  colormapStart = d / 360.0f;
	  if (t.hasMoreTokens()) {
	    d = parseNumber(t.nextToken());
	    if (!parseError) {
	      colormapEnd = d / 360.0f;
	      colormapRange = true;
	    }
	  }
	}
      }
    } else if (n.equals("graymap")) {
      graymap = true;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	// Each gray bound must lie in [0, 1]; an out-of-range first value also skips the second.
	if (!parseError && d >= 0.0f && d <= 1.0f) {
	  grayMin = d;
	  if (t.hasMoreTokens()) {
	    d = parseNumber(t.nextToken());
	    if (!parseError && d >= 0.0f && d <= 1.0f) {
	      grayMax = d;
	      graymapRange = true;
	    }
	  }
	}
      }
    } else if (n.equals("colorbar"))
      colorbar = true;
    else if (n.equals("hold"))
      hold = true;
    else if (n.equals("contour")) {
      contour = true;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  contourStart = d;
	  if (t.hasMoreTokens()) {
	    d = parseNumber(t.nextToken());
	    // A fixed step needs a positive value; contour:0.5 alone sets the start but keeps
	    // automatic levels.
	    if (!parseError && d > 0.0) {
	      contourStep = d;
	      contourStepFixed = true;
	    }
	  }
	}
      }
    } else if (n.equals("scale")) {
      // Numbers come in groups: one sets scaleZ; two or three set scaleX, scaleY and scaleZ, with
      // scaleZ reset to 1 if no third follows. scale:2 gives z 2, scale:2:3 gives x 2, y 3, z 1,
      // and cube may appear among them.
      while (t.hasMoreTokens()) {
	token = t.nextToken();
	if (token.equals("cube")) cubeScale = scaled = true;
	else {
	  d = parseNumber(token);
	  if (!parseError && d > 0.0) {
	    scaled = true;
	    scaleZ = d;
	    if (t.hasMoreTokens()) {
	      scaleZ = 1.0f;
	      scaleX = d;
	      d = parseNumber(t.nextToken());
	      if (!parseError && d > 0.0) {
		scaleY = d;
		if (t.hasMoreTokens()) {
		  d = parseNumber(t.nextToken());
		  if (!parseError && d > 0.0)
		    scaleZ = d;
		}
	      }
	    }
	  }
	}
      }
    } else if (n.equals("xtickmarks")) {
      // The flag is reset first, so a tick option without a valid positive step turns these ticks
      // off; the y and z branches below follow the same rule.
      xTicks = false;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  xTickStart = d;
	  if (t.hasMoreTokens()) {
	    token = t.nextToken();
	    d = parseNumber(token);
	    if (!parseError && d > 0) {
	      xTickStep = d;
	      xTickFormat = countDecimals(token);
	      xTicks = true;
	    }
	  }
	}
      }
    } else if (n.equals("ytickmarks")) {
      yTicks = false;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  yTickStart = d;
	  if (t.hasMoreTokens()) {
	    token = t.nextToken();
	    d = parseNumber(token);
	    if (!parseError && d > 0) {
	      yTickStep = d;
	      yTickFormat = countDecimals(token);
	      yTicks = true;
	    }
	  }
	}
      }
    } else if (n.equals("ztickmarks")) {
      zTicks = false;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  zTickStart = d;
	  if (t.hasMoreTokens()) {
	    token = t.nextToken();
	    d = parseNumber(token);
	    if (!parseError && d > 0) {
	      zTickStep = d;
	      zTickFormat = countDecimals(token);
	      zTicks = true;
	    }
	  }
	}
      }
    } else if (n.equals("view")) {
      // The view is flagged even without numbers, keeping the previous azimuth and elevation.
      hasView = true;
      if (t.hasMoreTokens()) {
	d = parseNumber(t.nextToken());
	if (!parseError) {
	  viewAzimuth = d;
	  if (t.hasMoreTokens()) {
	    d = parseNumber(t.nextToken());
	    if (!parseError) {
	      viewElevation = d;
	    }
	  }
	}
      }
    } else if (n.equals("param_debug") && t.hasMoreTokens()) {
        // Reached only with a value; a bare param_debug falls through to the last branch, which
        // finds no tokens left and changes nothing.
        d = parseNumber(t.nextToken());
        if (!parseError) {
            debugParam = d;
        }
    } else if (n.equals("tracelegends")) {
        // Labels are taken in x, y, z order; missing ones keep their previous text.
        if (t.hasMoreTokens()) {
            xLabel = t.nextToken();
        }
        if (t.hasMoreTokens()) {
            yLabel = t.nextToken();
        }
        if (t.hasMoreTokens()) {
            zLabel = t.nextToken();
        }
    } else if (n.equals("lightintensity")) {
        // Resets to 0.25, then maps d in [-1, 1] through -0.25*d*d - d + 0.25, which falls from 1
        // at d = -1 through 0.25 at 0 to -1 at d = 1.
        lightIntensity = 0.25f;
        if (t.hasMoreTokens()) {
            d = parseNumber(t.nextToken());
            if (!parseError && Math.abs(d) <= 1.0f) {
                lightIntensity = -0.25f * d * d - d + 0.25f;
            }
        }
    } else if (n.equals("transparency")) {
        // A missing or invalid fraction turns transparency off but leaves alpha as it was; 0.5
        // gives (int) 127.5 = 127.
        transparent = false;
        if (t.hasMoreTokens()) {
            d = parseNumber(t.nextToken());
            if (!parseError && d >= 0.0 && d <= 1.0) {
                transparent = true;
                alpha = (int)(d * 255.0f);
            }
        }
    } else if (n.equals("light")) {
        // Components are read in x, y, z order, and parsing stops at the first one that fails.
        if (t.hasMoreTokens()) {
            d = parseNumber(t.nextToken());
            if (!parseError) {
                lightX = d;
                if (t.hasMoreTokens()) {
                    d = parseNumber(t.nextToken());
                    if (!parseError) {
                        lightY = d;
                        if (t.hasMoreTokens()) {
                            d = parseNumber(t.nextToken());
                            if (!parseError) {
                                lightZ = d;
                            }
                        }
                    }
                }
            }
        }
    } else if (n.equals("nolight")) {
        noLight = true;
    } else {
        // Every unmatched name lands here; only cube, ball and bar change shapeType, but positive
        // numbers after any name set cubeSize with the last one winning, so cube:1:2 gives size 2.
        if (n.equals("cube")) shapeType = ShapeCube;
        else if (n.equals("ball")) shapeType = ShapeBall;
        else if (n.equals("bar")) shapeType = ShapeBar;
        // Any further positive numbers set the cube size.
        while (t.hasMoreTokens()) {
            d = parseNumber(t.nextToken());
            if (!parseError && d > 0.0) {
                cubeSize = d;
            }
        }
    }
    // Every option the base class did not take returns false, even when a branch above used it.
    return false;
  }

  public int getKind () { return 1; }

}
