package kernel.plot;

/**
 * An affine transformation of 3D space: rotation, scaling and translation,
 * followed on request by a perspective projection onto the screen.
 * Every operation is applied after the transformation built so far.
 * Screen coordinates have x to the right, y upwards and z towards the
 * viewer, whose eye is at (w/2, h/2, viewSize * scale).
 */
public class Matrix3D {
    float xx, xy, xz, xo;
    float yx, yy, yz, yo;
    float zx, zy, zz, zo;

    public Matrix3D() {
        reset();
    }

    /** Sets the identity transformation. */
    public void reset() {
        xx = yy = zz = 1;
        xy = xz = xo = 0;
        yx = yz = yo = 0;
        zx = zy = zo = 0;
    }

    /** Scales the three axes. */
    public void scale(float sx, float sy, float sz) {
        xx *= sx; xy *= sx; xz *= sx; xo *= sx;
        yx *= sy; yy *= sy; yz *= sy; yo *= sy;
        zx *= sz; zy *= sz; zz *= sz; zo *= sz;
    }

    /** Moves by (x, y, z). */
    public void translate(float x, float y, float z) {
        xo += x;
        yo += y;
        zo += z;
    }

    /** Rotates by deg degrees about the x axis. */
    public void rotateX(float deg) {
        multiply(rotation(deg, 0));
    }

    /** Rotates by deg degrees about the y axis. */
    public void rotateY(float deg) {
        multiply(rotation(deg, 1));
    }

    /** Rotates by deg degrees about the z axis. */
    public void rotateZ(float deg) {
        multiply(rotation(deg, 2));
    }

    /** The rotation by deg degrees about the axis 0 (x), 1 (y) or 2 (z). */
    private static Matrix3D rotation(float deg, int axis) {
        double a = Math.toRadians(deg);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        Matrix3D m = new Matrix3D();
        if (axis == 0) {
            m.yy = m.zz = c; m.yz = -s; m.zy = s;
        } else if (axis == 1) {
            m.xx = m.zz = c; m.xz = s; m.zx = -s;
        } else {
            m.xx = m.yy = c; m.xy = -s; m.yx = s;
        }
        return m;
    }

    /** Applies the transformation m after this one. */
    public void multiply(Matrix3D m) {
        float nxx = m.xx * xx + m.xy * yx + m.xz * zx;
        float nxy = m.xx * xy + m.xy * yy + m.xz * zy;
        float nxz = m.xx * xz + m.xy * yz + m.xz * zz;
        float nxo = m.xx * xo + m.xy * yo + m.xz * zo + m.xo;
        float nyx = m.yx * xx + m.yy * yx + m.yz * zx;
        float nyy = m.yx * xy + m.yy * yy + m.yz * zy;
        float nyz = m.yx * xz + m.yy * yz + m.yz * zz;
        float nyo = m.yx * xo + m.yy * yo + m.yz * zo + m.yo;
        float nzx = m.zx * xx + m.zy * yx + m.zz * zx;
        float nzy = m.zx * xy + m.zy * yy + m.zz * zy;
        float nzz = m.zx * xz + m.zy * yz + m.zz * zz;
        float nzo = m.zx * xo + m.zy * yo + m.zz * zo + m.zo;
        xx = nxx; xy = nxy; xz = nxz; xo = nxo;
        yx = nyx; yy = nyy; yz = nyz; yo = nyo;
        zx = nzx; zy = nzy; zz = nzz; zo = nzo;
    }

    /**
     * Perspective factor of a transformed depth z: the eye is at distance
     * viewSize and the picture plane at distance viewSize - extent,
     * both in scaled units.
     */
    private float perspective(float z, float extent, float viewSize) {
        float s = (float) Math.sqrt(xx * xx + yx * yx + zx * zx);
        float eye = viewSize * s;
        float d = eye - z;
        if (d < 0.01f * eye)
            d = 0.01f * eye;
        return (eye - extent * s) / d;
    }

    /**
     * Transforms n points (x, y, z triples) to screen coordinates, 3 values
     * per point, with perspective if persp is set.
     */
    public void projectPoints(float[] in, int[] out, int n, boolean persp,
            float extent, float viewSize, int w, int h) {
        float[] p = new float[3 * n];
        projectPointsFloat(in, p, n, persp, extent, viewSize, w, h);
        for (int i = 0; i < 3 * n; i++)
            out[i] = (int) p[i];
    }

    /** The same as projectPoints with float results. */
    public void projectPointsFloat(float[] in, float[] out, int n, boolean persp,
            float extent, float viewSize, int w, int h) {
        for (int i = 0; i < 3 * n; i += 3) {
            float x = in[i], y = in[i + 1], z = in[i + 2];
            float px = x * xx + y * xy + z * xz + xo;
            float py = x * yx + y * yy + z * yz + yo;
            float pz = x * zx + y * zy + z * zz + zo;
            if (persp) {
                float f = perspective(pz, extent, viewSize);
                px = w / 2.0f + (px - w / 2.0f) * f;
                py = h / 2.0f + (py - h / 2.0f) * f;
            }
            out[i] = px;
            out[i + 1] = py;
            out[i + 2] = pz;
        }
    }

    /** Size on the screen of an object of the given size at (x, y, z). */
    public float pointScale(float x, float y, float z, float size,
            float extent, float viewSize, int w, int h) {
        float pz = x * zx + y * zy + z * zz + zo;
        return size * perspective(pz, extent, viewSize);
    }
}
