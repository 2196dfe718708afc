// Stand-in for the robot's kinematics: forward kinematics of a six-joint arm (standard DH figures) and a numeric inverse.
package standin;

import java.util.Arrays;

/** Forward and numeric inverse kinematics of a six-joint arm; poses are {x, y, z, rx, ry, rz}. */
public final class ArmKinematics {

    private static final double[] A = {0, -0.425, -0.3922, 0, 0, 0};
    private static final double[] D = {0.1625, 0, 0, 0.1333, 0.0997, 0.0996};
    private static final double[] ALPHA = {Math.PI / 2, 0, 0, Math.PI / 2, -Math.PI / 2, 0};
    private static final int MAX_ITER = 200;
    private static final double TOL = 1e-6;

    private ArmKinematics() { }

    /** Tool flange pose in base coordinates for six joint angles (radians). */
    public static double[] forward(double[] q) {
        double[][] t = flange(q);
        double[] r = rotVec(t);
        return new double[] {t[0][3], t[1][3], t[2][3], r[0], r[1], r[2]};
    }

    /** Damped least squares inverse starting from qNear; null if it does not converge. */
    public static double[] inverse(double[] pose, double[] qNear) {
        double[][] target = poseMatrix(pose);
        double[] q = qNear.clone();
        double[] e = error(target, q);
        double cost = dot(e, e);
        double lambda = 1e-3;
        for (int it = 0; it < MAX_ITER; it++) {
            if (Math.hypot(Math.hypot(e[0], e[1]), e[2]) < TOL && Math.hypot(Math.hypot(e[3], e[4]), e[5]) < TOL) {
                return q;
            }
            double[][] j = new double[6][6];
            double h = 1e-7;
            for (int c = 0; c < 6; c++) {
                double[] qp = q.clone();
                double[] qm = q.clone();
                qp[c] += h;
                qm[c] -= h;
                double[] ep = error(target, qp);
                double[] em = error(target, qm);
                for (int r = 0; r < 6; r++) {
                    j[r][c] = (ep[r] - em[r]) / (2 * h);
                }
            }
            // e(q + dq) ~ e + J dq -> minimise |e + J dq|^2 + lambda |dq|^2
            double[][] m = new double[6][6];
            double[] g = new double[6];
            for (int a = 0; a < 6; a++) {
                for (int r = 0; r < 6; r++) {
                    for (int b = 0; b < 6; b++) {
                        m[a][b] += j[r][a] * j[r][b];
                    }
                    g[a] -= j[r][a] * e[r];
                }
                m[a][a] += lambda;
            }
            double[] dq = solve(m, g);
            double[] qn = q.clone();
            for (int i = 0; dq != null && i < 6; i++) {
                qn[i] += dq[i];
            }
            double[] en = error(target, qn);
            double costN = dot(en, en);
            if (dq != null && costN < cost) {
                q = qn;
                e = en;
                cost = costN;
                lambda = Math.max(lambda / 10, 1e-12);
            } else {
                lambda *= 10;
                if (lambda > 1e8) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The pose a * b: b given in the frame of a. */
    static double[] compose(double[] a, double[] b) {
        double[][] ma = poseMatrix(a);
        double[][] mb = poseMatrix(b);
        double[][] m = new double[4][4];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                m[r][c] = ma[r][0] * mb[0][c] + ma[r][1] * mb[1][c] + ma[r][2] * mb[2][c] + ma[r][3] * mb[3][c];
            }
        }
        double[] rv = rotVec(m);
        return new double[] {m[0][3], m[1][3], m[2][3], rv[0], rv[1], rv[2]};
    }

    /** The inverse of pose p. */
    static double[] invert(double[] p) {
        double[][] m = poseMatrix(p);
        double[] t = new double[3];
        for (int i = 0; i < 3; i++) {
            t[i] = -(m[0][i] * p[0] + m[1][i] * p[1] + m[2][i] * p[2]);
        }
        double[] r = {-p[3], -p[4], -p[5]};
        return new double[] {t[0], t[1], t[2], r[0], r[1], r[2]};
    }

    private static double[] error(double[][] target, double[] q) {
        double[][] t = flange(q);
        double[][] rel = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                rel[i][k] = target[i][0] * t[k][0] + target[i][1] * t[k][1] + target[i][2] * t[k][2];
            }
        }
        double[] r = rotVec(rel);
        return new double[] {target[0][3] - t[0][3], target[1][3] - t[1][3], target[2][3] - t[2][3], r[0], r[1], r[2]};
    }

    private static double[][] flange(double[] q) {
        double[][] t = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
        for (int i = 0; i < 6; i++) {
            double ct = Math.cos(q[i]), st = Math.sin(q[i]), ca = Math.cos(ALPHA[i]), sa = Math.sin(ALPHA[i]);
            double[][] l = {{ct, -st * ca, st * sa, A[i] * ct}, {st, ct * ca, -ct * sa, A[i] * st}, {0, sa, ca, D[i]}, {0, 0, 0, 1}};
            double[][] n = new double[4][4];
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    n[r][c] = t[r][0] * l[0][c] + t[r][1] * l[1][c] + t[r][2] * l[2][c] + t[r][3] * l[3][c];
                }
            }
            t = n;
        }
        return t;
    }

    /** Rotation vector (axis * angle, angle in [0, pi]) of the upper-left 3x3 of m. */
    private static double[] rotVec(double[][] m) {
        double c = Math.max(-1, Math.min(1, (m[0][0] + m[1][1] + m[2][2] - 1) / 2));
        double x = m[2][1] - m[1][2], y = m[0][2] - m[2][0], z = m[1][0] - m[0][1];
        double s = Math.sqrt(x * x + y * y + z * z) / 2;
        double angle = Math.atan2(s, c);
        if (angle < 1e-9) {
            return new double[] {x / 2, y / 2, z / 2};
        }
        if (c > -0.99) {
            double f = angle / (2 * s);
            return new double[] {x * f, y * f, z * f};
        }
        // near pi: axis from the symmetric part, largest diagonal first, sign from the skew part
        int i = m[0][0] >= m[1][1] && m[0][0] >= m[2][2] ? 0 : m[1][1] >= m[2][2] ? 1 : 2;
        double[] ax = new double[3];
        ax[i] = Math.sqrt(Math.max(0, (m[i][i] - c) / (1 - c)));
        for (int k = 0; k < 3; k++) {
            if (k != i) {
                ax[k] = (m[i][k] + m[k][i]) / (2 * ax[i] * (1 - c));
            }
        }
        double f = (dot(ax, new double[] {x, y, z}) < 0 ? -angle : angle) / Math.sqrt(dot(ax, ax));
        return new double[] {ax[0] * f, ax[1] * f, ax[2] * f};
    }

    private static double[][] poseMatrix(double[] p) {
        double th = Math.sqrt(p[3] * p[3] + p[4] * p[4] + p[5] * p[5]);
        double kx = th < 1e-12 ? 0 : p[3] / th, ky = th < 1e-12 ? 0 : p[4] / th, kz = th < 1e-12 ? 0 : p[5] / th;
        double c = Math.cos(th), s = Math.sin(th), v = 1 - c;
        return new double[][] {
            {kx * kx * v + c, kx * ky * v - kz * s, kx * kz * v + ky * s, p[0]},
            {kx * ky * v + kz * s, ky * ky * v + c, ky * kz * v - kx * s, p[1]},
            {kx * kz * v - ky * s, ky * kz * v + kx * s, kz * kz * v + c, p[2]},
            {0, 0, 0, 1}};
    }

    private static double dot(double[] a, double[] b) {
        double s = 0;
        for (int i = 0; i < a.length; i++) {
            s += a[i] * b[i];
        }
        return s;
    }

    /** Gaussian elimination with partial pivoting; null if singular. */
    private static double[] solve(double[][] m, double[] b) {
        int n = b.length;
        double[][] a = new double[n][];
        double[] x = b.clone();
        Arrays.setAll(a, i -> m[i].clone());
        for (int col = 0; col < n; col++) {
            int p = col;
            for (int r = col + 1; r < n; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[p][col])) {
                    p = r;
                }
            }
            if (Math.abs(a[p][col]) < 1e-300) {
                return null;
            }
            double[] tr = a[p]; a[p] = a[col]; a[col] = tr;
            double tb = x[p]; x[p] = x[col]; x[col] = tb;
            for (int r = col + 1; r < n; r++) {
                double f = a[r][col] / a[col][col];
                for (int k = col; k < n; k++) {
                    a[r][k] -= f * a[col][k];
                }
                x[r] -= f * x[col];
            }
        }
        for (int r = n - 1; r >= 0; r--) {
            for (int k = r + 1; k < n; k++) {
                x[r] -= a[r][k] * x[k];
            }
            x[r] /= a[r][r];
        }
        return x;
    }
}
