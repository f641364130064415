package kernel.plot;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Handles the boundary of the plot. 
 * 
 *
 */

/**
 * Handles the state of drawing algorithm, grid, axes and labels of a 3D plot, including the enclosing
 * rectangular cuboid and its 12 edges. The location
 * of the scales and labels are dependent on angle.
 *
 */
public class Cube3D {
	CubeFace[] faces;

	CubeEdge[] edges;

	/**
	 * Eight vertices of three floats each; vertex n sits at 3n..3n+2. Vertices 0-3 form the bottom
	 * face at minimum z, and 4-7 the top face directly above them in the same order.
	 */
	float[] corners; // coordinates of vertices.

	int[] screenCorners; // projected coordinates of corners.

	float[] faceVertices; // coordinates of vertices. 2 copies.

	float[] worldVertices; // projected coordinates of faceVertices. 2 copies.

	float xFirstTick;

	float xStep;

	float yFirstTick;

	float yStep;

	float zFirstTick;

	float zStep;

	// default spacing between ticks in pixels.
	int tickSpacing = 60;

	String xLabel;

	/** The string label of the y axis.*/
	String yLabel;

	/** The string label of the z axis.*/
	String zLabel;

	boolean visible = true;

	boolean gridEnabled = true;

	SurfacePlot state; // points to device independent state of the plot.

	Color color;

	/**
	 * Vertex 0 holds the padded minimum of all three axes; the other getters read the one
	 * coordinate where their vertex reaches the padded maximum.
	 */
	float getCorner0X() {
		return corners[0];
	}

	float getCorner0Y() {
		return corners[1];
	}

	float getCorner0Z() {
		return corners[2];
	}

	float getCorner1X() {
		return corners[3];
	}

	float getCorner2Y() {
		return corners[7];
	}

	float getCorner4Z() {
		return corners[14];
	}

	/**
	 * Constructor
	 */
	public Cube3D(SurfacePlot state) {
		this.state = state;
		// Each range is padded by 5% on both sides: minX 0 and maxX 10 give dx 0.5 and a box from
		// -0.5 to 10.5. A zero range gives no padding.
		float dx = (state.maxX - state.minX) * 0.05F;
		float dy = (state.maxY - state.minY) * 0.05F;
		float dz = (state.maxZ - state.minZ) * 0.05F;
		faces = new CubeFace[6];
		edges = new CubeEdge[12];
		corners = new float[24];
		screenCorners = new int[24];
		faceVertices = new float[36];
		worldVertices = new float[36];
		visible = state.boxVisible;
		color = state.boxColor;
		// Grid visibility follows the surface only when it was set there; otherwise it stays
		// enabled.
		if (state.surface.gridSet)
			gridEnabled = state.surface.gridVisible;
		Color colorGrid = state.surface.gridColor;
		Color colorLine = state.surface.plotBackground;
		xLabel = state.surface.xLabel;
		yLabel = state.surface.yLabel;
		zLabel = state.surface.zLabel;
		/* Bottom face */
		corners[0] = state.minX - dx; //x
		corners[1] = state.minY - dy; //y
		corners[2] = state.minZ - dz; // z
		corners[3] = state.maxX + dx;
		corners[4] = corners[1];
		corners[5] = corners[2];
		corners[6] = corners[3];
		corners[7] = state.maxY + dy;
		corners[8] = corners[2];
		corners[9] = state.minX - dx;
		corners[10] = corners[7];
		corners[11] = corners[8];
		/* Top face */
		corners[12] = corners[0];
		corners[13] = corners[1];
		corners[14] = state.maxZ + dz;
		corners[15] = corners[3];
		corners[16] = corners[4];
		corners[17] = corners[14];
		corners[18] = corners[6];
		corners[19] = corners[7];
		corners[20] = corners[14];
		corners[21] = corners[9];
		corners[22] = corners[10];
		corners[23] = corners[14];
		Color colorBright = Color.gray;
		/* create the faces. */
		faces[0] = new CubeFace(0, 1, 5, 4, 2, color, colorGrid, colorLine, this);
		faces[1] = new CubeFace(4, 5, 6, 7, 3, color, colorGrid, colorLine, this);
		faces[2] = new CubeFace(3, 2, 6, 7, 2, color, colorGrid, colorLine, this);
		faces[3] = new CubeFace(0, 1, 2, 3, 3, color, colorGrid, colorLine, this);
		faces[4] = new CubeFace(1, 2, 6, 5, 1, color, colorGrid, colorLine, this);
		faces[5] = new CubeFace(0, 3, 7, 4, 1, color, colorGrid, colorLine, this);
		/* clipping dimensions for faces. */
		faceVertices[0] = corners[0];
		faceVertices[1] = corners[1];
		faceVertices[2] = corners[2];
		faceVertices[3] = corners[12];
		faceVertices[4] = corners[13];
		faceVertices[5] = corners[14];
		faceVertices[6] = corners[9];
		faceVertices[7] = corners[10];
		faceVertices[8] = corners[11];
		faceVertices[9] = faceVertices[6];
		faceVertices[10] = faceVertices[7];
		faceVertices[11] = faceVertices[8];
		faceVertices[12] = corners[3];
		faceVertices[13] = corners[4];
		faceVertices[14] = corners[5];
		faceVertices[15] = faceVertices[0];
		faceVertices[16] = faceVertices[1];
		faceVertices[17] = faceVertices[2];
		for (int i = 18; i < 36; i++)
			faceVertices[i] = faceVertices[i - 18];
		// shift y given leftmost x-value;
		faceVertices[19] -= dy;
		faceVertices[23] += dz;
		// shift z given leftmost y-value;
		faceVertices[25] += dy;
		faceVertices[29] -= dz;
		// shift x given leftmost y-value;
		faceVertices[30] += dx;
		faceVertices[33] -= dx;
		/* create the vertical edges of cube [2] [3] [6] [7] have high z */
		edges[0] = new CubeEdge(this, 2, 5, 3, 7, 0, state.scaleZ);
		edges[1] = new CubeEdge(this, 5, 0, 0, 4, 1, state.scaleZ);
		edges[2] = new CubeEdge(this, 0, 4, 1, 5, 2, state.scaleZ);
		edges[3] = new CubeEdge(this, 4, 2, 2, 6, 3, state.scaleZ);
		/* create the x-edges */
		edges[6] = new CubeEdge(this, 1, 0, 4, 5, 7, state.scaleX);
		edges[7] = new CubeEdge(this, 0, 3, 0, 1, 4, state.scaleX);
		
			edges[4] = new CubeEdge(this, 3, 2, 3, 2, 0, state.scaleX);			
		edges[5] = new CubeEdge(this, 2, 1, 7, 6, 3, state.scaleX);
		/* create the y-edges */
		edges[10] = new CubeEdge(this, 4, 3, 1, 2, 0, state.scaleY);
		edges[11] = new CubeEdge(this, 3, 5, 0, 3, 4, state.scaleY);
		edges[8] = new CubeEdge(this, 5, 1, 4, 7, 5, state.scaleY);
		edges[9] = new CubeEdge(this, 1, 4, 5, 6, 1, state.scaleY);
	}

	/**
	 * Draw the edges of the face without any text or ticks.
	 * @param g the graphics context.
	 */
	public void drawProjected(Graphics g, int nxc, int nyc, Matrix3D projector) {
		if (!visible)
			return;
		// calculate the projected coordinates
		projector.projectPoints(
			corners,
			screenCorners,
			8,
			state.perspective,
			state.extent,
			state.viewSize,
			nxc,
			nyc);
		projector.projectPointsFloat(
			faceVertices,
			worldVertices,
			12,
			false,
			state.extent,
			state.viewSize,
			nxc,
			nyc);
		/* draw the faces one at a time*/
		for (int i = 0; i < 6; i++) {
			// Outlines all six faces, with no facing test.
			faces[i].drawOutline(g, nyc, screenCorners);
		}
	}

	/**
	 * Draw the edges of the wireframe that cannot hide text. 
	 * @param g		The graphics context.
	 * @param nxc	width of plotting area in pixels.
	 * @param nyc	height of plotting area in pixels.
	 * @param viewMatrix	matrix used for transforming from real 3D to view.
	 */
	public void drawFrame(Graphics g, int nxc, int nyc, Matrix3D viewMatrix, float d) {
		if (!visible)
			return;

		/**
		 * project onto screen lengths that will be painted.
		 * Places plot faces into screenCorners array as side-effect.
		 */
		viewMatrix.projectPoints(
			corners,
			screenCorners,
			8,
			state.perspective,
			
			state.extent, state.viewSize, nxc, nyc);
		viewMatrix.projectPointsFloat(
			faceVertices,
			worldVertices,
			12,
			false,
			state.extent,
			state.viewSize,nxc, nyc  
			);
		AxisScale t0, t1, tZ;
		/* create the transformation */
		tZ = createAxis(4, 0, 2, state.scaleZ);
		t0 = createAxis(1, 0, 0, state.scaleX);
		t1 = createAxis(3, 0, 1, state.scaleY);
		/* set various parameters in t1 and t0 and their transformations */
		if (state.xTicks) {
			t0.setStep(state.xTickStep);
			xStep = (float)t0.getStep();
			xFirstTick = (float)t0.firstTickAfter(state.xTickStart);
			t0.setDecimals(state.xTickFormat);
		}
		else {
			// Without user ticks the default step is kept and the first tick is the first one
			// after 0.
			xStep = (float)t0.getStep();
			xFirstTick = (float)t0.firstTickAfter(0);
		}
		if (state.yTicks) {
			t1.setStep(state.yTickStep);
			yStep = (float)t1.getStep();
			yFirstTick = (float)t1.firstTickAfter(state.yTickStart);
			t1.setDecimals(state.yTickFormat);
		}
		else {
			yStep = (float)t1.getStep();
			yFirstTick = (float)t1.firstTickAfter(0);

		}
		if (state.zTicks) {
			tZ.setStep(state.zTickStep);
			zStep = (float)tZ.getStep();
			zFirstTick = (float)tZ.firstTickAfter(state.zTickStart);
			tZ.setDecimals(state.zTickFormat);
		}
		else {
			zStep = (float)tZ.getStep();
			zFirstTick = (float)tZ.firstTickAfter(0);
		}
		/* calculate which way each face faces */
		for (int i = 0; i < 6; i++) {
			if (state.perspective) {
				// With perspective, facing is the dot product of the outward vector and the vector
				// from (nxc/2, nyc/2, viewSize*d) to the face point.
				float fx = worldVertices[3 * i] - nxc / 2.0F;
				float fy = worldVertices[3 * i +1] - nyc / 2.0F;
				float fz = worldVertices[3 * i +2] - state.viewSize * d;
				
				faces[i].facing =
					(worldVertices[3 * i] - worldVertices[3 * i + 18]) * fx
						+ (worldVertices[3 * i +1] - worldVertices[3 * i + 19]) * fy
						+ (worldVertices[3 * i + 2] - worldVertices[3 * i + 20]) * fz;
				
			}
			else {
				// Without perspective only the depth change of the outward step counts.
				faces[i].facing = worldVertices[3 * i + 20] - worldVertices[3 * i + 2];
			}
			faces[i].showGrid = false;
		}
		/* show grid on front face of x-y and x-z axes */
		if (faces[2].facing < 0 && faces[0].facing > 0) {
			faces[2].showGrid = true;
		}
		else {
			faces[0].showGrid = true;
		}
		if (faces[1].facing < 0 && faces[3].facing > 0) {
			faces[1].showGrid = true;
		}
		else {
			faces[3].showGrid = true;
		}
		if (faces[5].facing < 0 && faces[4].facing > 0) {
			faces[5].showGrid = true;
		}
		else {
			faces[4].showGrid = true;
		}
		/* draw backfacing faces only, one at a time*/
		for (int i = 0; i < 6; i++) {
			// Faces with facing exactly 0, as with a zero range, are drawn neither here nor in
			// drawFaces.
			if (faces[i].facing < 0)
				faces[i].drawFace(g, nyc, screenCorners, corners, gridEnabled);
		}
		/* now plot the edges */
		for (int i = 0; i < 4 && !edges[i].drawEdgeTicks(g, nyc, screenCorners, zFirstTick, zStep, corners[2], corners[14], zLabel, 
			state.perspective,
		 tZ.getExponent(), tZ.getDecimals(), tZ.exponentLabel());
		 i++) {
			//stops at the first vertical edge that accepts the z axis.
		}
		// Like the z loop, each axis loop stops at the first edge whose drawEdgeTicks returns
		// true. At most one edge per axis gets ticks and a label, and the array order sets the
		// preference.
		for (int i = 4; i < 8
			&& !edges[i].drawEdgeTicks(g, nyc, screenCorners, xFirstTick, xStep, corners[0], corners[3], xLabel, 
		 state.perspective,

			t0.getExponent(), t0.getDecimals(), t0.exponentLabel());
			i++) {
			//stops at the first x-edge that accepts the x axis.
		}
		for (int i = 8; i < 12
			&& !edges[i].drawEdgeTicks(g, nyc, screenCorners, yFirstTick, yStep, corners[1], corners[10], yLabel, 
				state.perspective,
				t1.getExponent(), t1.getDecimals(), t1.exponentLabel());
			i++) {
			//stops at the first y-edge that accepts the y axis.
		}
	}

	/**
	 * i and j are vertex indices and k the coordinate, 0 to 2. The scale maps 0 to the pixel
	 * length of the projected edge onto the coordinates of vertex j through i; screen offsets 30
	 * and 40 give 50 pixels.
	 */
	private AxisScale createAxis(int i, int j, int k, double d) {
		int dx;
		int dy;
		float distance;
		dx = screenCorners[3 * i] - screenCorners[3 * j];
		dy = screenCorners[3 * i + 1] - screenCorners[3 * j + 1];
		distance = (float)Math.sqrt(dx * dx + dy * dy);
		return new AxisScale(0.0, distance, corners[3 * j + k], corners[3 * i + k], d, 1);
	}

	/**
	 * Draw the faces of the cube that face the viewer.
	 */
	public void drawFaces(Graphics g, int nyc) {
		if (!visible)
			return;
		// Only faces turned toward the viewer are outlined here; back faces are drawn by
		// drawFrame.
		for (int i = 0; i < 6; i++) {
			if (faces[i].facing > 0.0)
				faces[i].drawOutline(g, nyc, screenCorners);
		}
		/* find the topmost left and rightmost screen points. */
		int yTop = 0;
		for (int i = 1; i < 24; i += 3) {
			if (screenCorners[i] > yTop)
				yTop = screenCorners[i];
		}
		int xLeft = screenCorners[0];
		int xRight = xLeft;
		for (int i = 3; i < 24; i += 3) {
			if (screenCorners[i] < xLeft)
				xLeft = screenCorners[i];
			if (screenCorners[i] > xRight)
				xRight = screenCorners[i];
		}
	}
}
