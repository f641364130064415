/*
 * Renders one four-sided face of a cube from a shared vertex table. drawFace fills the face's
 * projected polygon, optionally draws grid lines across it at the owner's tick positions, and
 * finishes with drawOutline so the edges are drawn on top. Vertex data sits in flat arrays with
 * stride 3, and screen y is flipped by subtracting it from the canvas height. The face type picks
 * which two world axes the grid follows, and the owner supplies the first tick, step and scale for
 * each axis.
 */
package kernel.plot;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A single face of a wireframe cube with optional grid and fill rendering.
 */
class CubeFace {

    /**
     * The first corner is repeated at index 4 so drawOutline can draw edge i to i+1 for i = 0..3
     * without wrapping the index.
     */
    int[] vertexIndices = new int[5];
    /**
     * Scratch buffers for fillPolygon, overwritten on every draw.
     */
    int[] polyX = new int[4];
    int[] polyY = new int[4];
    int type;
    Color lineColor;
    Color gridColor;
    Color fillColor;
    Cube3D owner;
    float facing; // positive when the face faces the viewer
    /**
     * Grid lines are drawn only when this flag and drawFace's force argument are both true.
     */
    boolean showGrid;

    /**
     * Creates a face of type yz, xz, or xy.
     * 1 = yz, 2 = xz, otherwise xy
     */
    CubeFace(int a, int b, int c, int d, int type, Color lnClr, Color grdClr, Color fllClr, Cube3D parent) {
        this.type = type;
        this.lineColor = lnClr;
        this.gridColor = grdClr;
        this.fillColor = fllClr;
        this.owner = parent;
        vertexIndices[0] = a;
        vertexIndices[1] = b;
        vertexIndices[2] = c;
        vertexIndices[3] = d;
        vertexIndices[4] = a;
    }

    void drawFace(Graphics g, int canvasHeight, int[] projected, float[] coords, boolean force) {
        // grid start and step along both face axes, then each axis' coordinate range on the face
        float gx1, dx, x2, dx2, u0, u1, v0, v1;
        // Type 1 grids along y (offset +1) and z (offset +2), type 2 along x and z, and any other
        // type along x and y. The u range runs from corner 0 to corner 1 and the v range from
        // corner 0 to corner 3, so corners must be ordered along those axes.
        if (type == 1) {
            gx1 = owner.yFirstTick * owner.state.scaleY;
            dx = owner.yStep * owner.state.scaleY;
            x2 = owner.zFirstTick * owner.state.scaleZ;
            dx2 = owner.zStep * owner.state.scaleZ;
            u0 = coords[3 * vertexIndices[0] + 1];
            u1 = coords[3 * vertexIndices[1] + 1];
            v0 = coords[3 * vertexIndices[0] + 2];
            v1 = coords[3 * vertexIndices[3] + 2];
        } else if (type == 2) {
            gx1 = owner.xFirstTick * owner.state.scaleX;
            dx = owner.xStep * owner.state.scaleX;
            x2 = owner.zFirstTick * owner.state.scaleZ;
            dx2 = owner.zStep * owner.state.scaleZ;
            u0 = coords[3 * vertexIndices[0]];
            u1 = coords[3 * vertexIndices[1]];
            v0 = coords[3 * vertexIndices[0] + 2];
            v1 = coords[3 * vertexIndices[3] + 2];
        } else {
            gx1 = owner.xFirstTick * owner.state.scaleX;
            dx = owner.xStep * owner.state.scaleX;
            x2 = owner.yFirstTick * owner.state.scaleY;
            dx2 = owner.yStep * owner.state.scaleY;
            u0 = coords[3 * vertexIndices[0]];
            u1 = coords[3 * vertexIndices[1]];
            v0 = coords[3 * vertexIndices[0] + 1];
            v1 = coords[3 * vertexIndices[3] + 1];
        }
        int px0 = projected[vertexIndices[0] * 3];
        int py0 = projected[vertexIndices[0] * 3 + 1];
        int px1 = projected[vertexIndices[1] * 3];
        int py1 = projected[vertexIndices[1] * 3 + 1];
        int px3 = projected[vertexIndices[3] * 3];
        int py3 = projected[vertexIndices[3] * 3 + 1];
        int px2 = projected[vertexIndices[2] * 3];
        int py2 = projected[vertexIndices[2] * 3 + 1];
        // Screen vectors for the four sides: 0→1 and 3→2 run along u, 0→3 and 1→2 run along v, so
        // each grid line joins matching fractions of two opposite sides.
        int edgeU = px1 - px0;
        int edgeV = py1 - py0;
        int diagA = px2 - px3;
        int diagB = py2 - py3;
        int elbow = px3 - px0;
        int elbowV = py3 - py0;
        int otherEdge = px2 - px1;
        int otherEdgeY = py2 - py1;
        for (int i = 0; i < 4; i++) {
            int p = vertexIndices[i] * 3;
            polyX[i] = projected[p];
            polyY[i] = canvasHeight - projected[p + 1];
        }
        g.setColor(fillColor);
        g.fillPolygon(polyX, polyY, 4);
        if (force && showGrid) {
            // For u0 = 0, u1 = 10 and a tick at 2.5, frac = 0.25, so the line joins the points a
            // quarter of the way along side 0→1 and side 3→2; ticks continue by dx while below u1.
            for (g.setColor(gridColor); gx1 < u1; gx1 += dx) {
                float frac = (gx1 - u0) / (u1 - u0);
                g.drawLine((int) (px0 + frac * edgeU), canvasHeight - (int) (py0 + frac * edgeV),
                        (int) (px3 + frac * diagA), canvasHeight - (int) (py3 + frac * diagB));
            }
            // Same interpolation along v, joining points on sides 0→3 and 1→2.
            for (; x2 < v1; x2 += dx2) {
                float frac2 = (x2 - v0) / (v1 - v0);
                g.drawLine((int) (px0 + frac2 * elbow), canvasHeight - (int) (py0 + frac2 * elbowV),
                        (int) (px1 + frac2 * otherEdge), canvasHeight - (int) (py1 + frac2 * otherEdgeY));
            }
        }
        drawOutline(g, canvasHeight, projected);
    }

    void drawOutline(Graphics g, int ch, int[] projected) {
        g.setColor(lineColor);
        for (int i = 0; i < 4; i++) {
            int p1 = vertexIndices[i] * 3;
            int p2 = vertexIndices[i + 1] * 3;
            g.drawLine(projected[p1], ch - projected[p1 + 1], projected[p2], ch - projected[p2 + 1]);
        }
    }

}
