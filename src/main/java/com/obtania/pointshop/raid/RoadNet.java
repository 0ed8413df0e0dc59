/*
 * Generates a seeded road network of polylines and answers distance and block-classification
 * queries against it. generate traces a bending main road from the origin and records a keep-out
 * footprint for each straight zone the road fully reaches. It then grows side streets and highways
 * recursively from junctions along the main road, and finally build buckets every segment into
 * 64-block cells, with highways kept in a separate map. The query methods read only those cells,
 * so they give useful answers only after build has run. keepOut, zones and the segment counter are
 * shared state between tracing and junction placement.
 */
package com.obtania.pointshop.raid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A street layout: one main road that sweeps across the arena with gentle bends, with side streets
 * branching off at junctions; some junctions on the main road spawn a highway instead. Everything is
 * a polyline; each cell is indexed with the segments touching it.
 */
final class RoadNet {
    /**
     * The codes classify returns: NONE off the road, KERB for the band from hw to hw + 1, ROAD for
     * the surface, LINE for dashed centre-line blocks.
     */
    static final int NONE = 0, KERB = 1, ROAD = 2, LINE = 3;
    /**
     * Cells are centred on multiples of 64, so cell 0 spans -32 up to 32 (see cellOf).
     */
    private static final int CELL = 64;
    /**
     * Spacing between traced points; the heading changes by kappa * STEP at each point.
     */
    private static final double STEP = 5.0;
    /**
     * Cap on total points across all paths; trace and junctions both stop once it is reached.
     */
    private static final int MAX_SEGMENTS = 60000;

    /**
     * A polyline with cumulative arc lengths that pointAt binary-searches; id equals its index in
     * paths and is copied into each segment record so lookups can tell roads apart.
     */
    static final class Path {
        final int id;
        final double[] x, z, cum; // cum[i] = arc length from the first point to point i
        boolean high;
        Path(int id, List<double[]> pts) {
            this.id = id;
            int n = pts.size();
            x = new double[n]; z = new double[n]; cum = new double[n];
            for (int i = 0; i < n; i++) {
                x[i] = pts.get(i)[0]; z[i] = pts.get(i)[1];
                // E.g. points (0,0), (3,4), (3,10) give cum 0, 5, 11.
                if (i > 0) cum[i] = cum[i - 1] + Math.hypot(x[i] - x[i - 1], z[i] - z[i - 1]);
            }
        }
        double length() { return cum[cum.length - 1]; }
    }

    final List<Path> paths = new ArrayList<>();
    /**
     * Half width of the road surface in blocks; classify and highNearest accept distances below hw
     * + 1.
     */
    final int hw;
    /**
     * Traced points never pass |x| or |z| of this; generate sets it to mapR * 64 + 22, e.g. 662
     * for mapR 10.
     */
    private final double bound;
    /**
     * Non-highway segments by cell key; each record array is shared by every cell it is added to.
     */
    private final Map<Long, List<double[]>> index = new HashMap<>();  // segment (x1,z1,x2,z2,path,arc0,len)
    /**
     * Highway segments only; dist, nearestPoint, classify, inside and pieces never see these.
     */
    private final Map<Long, List<double[]>> hindex = new HashMap<>();
    /**
     * Running point total checked against MAX_SEGMENTS; add increments it and trace also counts
     * its unfinished list.
     */
    private int segments = 0;

    private RoadNet(int hw, double bound) { this.hw = hw; this.bound = bound; }

    static RoadNet generate(long seed, int mapR, int hw, double mainLen, double minRadius,
                            double spacing, double xChance, double branchLen, int depth, double highChance) {
        return generate(seed, mapR, hw, mainLen, minRadius, spacing, xChance, branchLen, depth, highChance,
                new double[0][]);
    }

    static RoadNet generate(long seed, int mapR, int hw, double mainLen, double minRadius,
                            double spacing, double xChance, double branchLen, int depth, double highChance,
                            double[][] straight) {
        RoadNet net = new RoadNet(hw, mapR * (double) CELL + CELL / 2.0 - 10);
        net.zones = straight;
        // The seed is XORed with a fixed constant; every later draw comes from this one generator
        // in a fixed order, so equal arguments give an equal network.
        Random rnd = new Random(seed ^ 0x5DEECE66DL);
        double h0 = rnd.nextDouble() * Math.PI * 2;
        // zones must already be set here because trace consults straightAt.
        List<double[]> main = net.trace(rnd, 0, 0, h0, mainLen, true, minRadius);
        Path mp = net.add(main, false);
        // junctions and branches must stay clear of each straight zone's footprint
        for (double[] z : straight) {
            // A zone {start, end, halfwidth} gets a footprint only if the main road runs 40 blocks
            // past its end; the footprint starts at the road point at arc start, runs along the
            // road direction for end - start and covers halfwidth to each side, matching the
            // stretch trace keeps at zero curvature.
            if (mp.length() >= z[1] + 40) {
                double[] q = net.pointAt(mp, z[0]);
                net.keepOut.add(new double[] { q[0], q[1], q[2], q[3], z[1] - z[0], z[2] });
            }
        }
        net.junctions(rnd, mp, spacing, xChance, branchLen, depth, minRadius, true, highChance);
        // Only paths added before this call get indexed.
        net.build();
        return net;
    }

    /**
     * Highway paths added so far; junctions forces the first highway while this is zero.
     */
    int highCount = 0;
    double[][] zones = {};
    final List<double[]> keepOut = new ArrayList<>(); // px,pz,dirx,dirz,length,halfwidth

    /** True when the point is inside any keep-out footprint (+margin). */
    boolean inKeepOut(double x, double z, double margin) {
        for (double[] k : keepOut) {
            double rx = x - k[0], rz = z - k[1];
            double u = rx * k[2] + rz * k[3], v = -rx * k[3] + rz * k[2];
            if (u > -margin && u < k[4] + margin && Math.abs(v) < k[5] + margin) return true;
        }
        return false;
    }

    /**
     * Used to keep main-road junctions off straight zones plus a margin.
     */
    private boolean nearZone(double arc, double margin) {
        for (double[] z : zones) if (arc >= z[0] - margin && arc <= z[1] + margin) return true;
        return false;
    }

    /** Where the main road must run dead straight. */
    private boolean straightAt(double arc) {
        for (double[] z : zones) if (arc >= z[0] && arc <= z[1]) return true;
        return false;
    }

    private Path add(List<double[]> pts, boolean high) {
        // ids come from the list size, so the main road, added first by generate, is id 0, which
        // mainProgress relies on.
        Path p = new Path(paths.size(), pts);
        p.high = high;
        paths.add(p);
        segments += pts.size();
        return p;
    }

    /** Wraps an angle into [-pi, pi]. */
    private static double wrap(double a) {
        while (a > Math.PI) a -= Math.PI * 2;
        while (a < -Math.PI) a += Math.PI * 2;
        return a;
    }

    /** Follow a bending heading for the given length; curvature never exceeds 1 / minR. */
    private List<double[]> trace(Random rnd, double sx, double sz, double h0, double maxLen,
                                 boolean steer, double minR) {
        // Radius is floored at 8; minR 40 gives kmax 0.025 rad per block.
        double kmax = 1.0 / Math.max(8.0, minR);
        int waves = 3;                       // summed waves => curvature that never settles
        double[] per = new double[waves], amp = new double[waves], ph = new double[waves];
        double sum = 0;
        for (int k = 0; k < waves; k++) {
            // Period 320 to 1020 blocks; amplitude is swing * 2π / period.
            per[k] = 320 + rnd.nextDouble() * 700;
            double swing = 0.35 + rnd.nextDouble() * 0.6;
            amp[k] = swing * Math.PI * 2 / per[k];
            ph[k] = rnd.nextDouble() * Math.PI * 2;
            sum += amp[k];
        }
        // The summed waves can't exceed the summed amplitudes, so scaling them to kmax bounds
        // curvature. E.g. amplitudes 0.01, 0.008, 0.006 against kmax 0.02 give scale ≈ 0.833.
        double scale = sum > kmax ? kmax / sum : 1.0;   // never tighter than the turn radius
        List<double[]> pts = new ArrayList<>();
        double x = sx, z = sz, h = h0;
        double s = 0;
        pts.add(new double[] { x, z });
        // The main road may run to three times maxLen. It is normally stopped by the arena edge or
        // the segment cap, because only the first maxLen is steered back inward. A branch stops at
        // maxLen.
        while (s < (steer ? maxLen * 3.0 : maxLen) && segments + pts.size() < MAX_SEGMENTS) {
            double kappa = 0;
            for (int k = 0; k < waves; k++) kappa += amp[k] * Math.sin(Math.PI * 2 * s / per[k] + ph[k]);
            kappa *= scale;
            // Only the main road honours straight zones; s matches the Path arc length because
            // every point except a clipped last one is STEP apart.
            boolean straight = steer && straightAt(s);
            if (straight) kappa = 0;
            // Main road pulls back toward the centre once it nears the arena edge.
            if (steer && s < maxLen && !straight) {
                // Gap to the bound along the nearer axis; inside 260 blocks the weight w rises
                // from 0 to 1, e.g. edge 65 gives w = 0.75, blending toward a clamped turn of a
                // quarter of the heading error toward the origin.
                double edge = bound - Math.max(Math.abs(x), Math.abs(z));
                if (edge < 260) {
                    double w = Math.max(0, 1 - edge / 260.0);
                    double want = Math.atan2(-z, -x);
                    double turn = Math.max(-kmax, Math.min(kmax, wrap(want - h) * 0.25));
                    kappa = kappa * (1 - w) + turn * w;
                }
            }
            // Clamped again because the edge blend and the summed waves can both push past kmax.
            kappa = Math.max(-kmax, Math.min(kmax, kappa));
            h += kappa * STEP;
            double nx = x + Math.cos(h) * STEP, nz = z + Math.sin(h) * STEP;
            if (Math.abs(nx) >= bound || Math.abs(nz) >= bound) {
                // Clip the last step to the boundary and stop.
                double t = 1.0;
                double dx = nx - x, dz = nz - z;
                // t is the fraction of the step that reaches the bound, the smaller over both
                // axes. E.g. x = 655, nx = 665, bound 662 gives t = 0.7.
                if (Math.abs(nx) >= bound && dx != 0) t = Math.min(t, ((nx > 0 ? bound : -bound) - x) / dx);
                if (Math.abs(nz) >= bound && dz != 0) t = Math.min(t, ((nz > 0 ? bound : -bound) - z) / dz);
                t = Math.max(0, Math.min(1, t));
                // A step shorter than 5% is dropped so no near-zero segment is added.
                if (t > 0.05) pts.add(new double[] { x + dx * t, z + dz * t });
                break;
            }
            x = nx; z = nz; s += STEP;
            pts.add(new double[] { x, z });
        }
        return pts;
    }

    /** Branch side streets (and the odd highway) along a path. */
    private void junctions(Random rnd, Path p, double spacing, double xChance, double branchLen,
                           int depth, double minR, boolean main, double highChance) {
        if (depth <= 0) return;
        double len = p.length();
        // The first junction sits 90 blocks in on the main road or 60 on a branch, plus up to 0.4
        // * spacing.
        double a = (main ? 90 : 60) + spacing * 0.4 * rnd.nextDouble();
        while (a < len - 80 && segments < MAX_SEGMENTS) {
            double[] q = pointAt(p, a);
            // Junctions within 120 of the bound, within 140 of a main-road zone, or within 60 of a
            // footprint are skipped, but the position still advances.
            if (Math.max(Math.abs(q[0]), Math.abs(q[1])) < bound - 120 && !(main && nearZone(a, 140))
                    && !inKeepOut(q[0], q[1], 60)) {
                double theta = Math.atan2(q[3], q[2]);
                List<Double> heads = new ArrayList<>();
                // With probability xChance a crossing: two opposite headings 62 to 118 degrees off
                // the road; otherwise one branch 32 to 77 degrees to a random side.
                if (rnd.nextDouble() < xChance) {
                    double h = theta + (rnd.nextBoolean() ? 1 : -1) * Math.toRadians(62 + rnd.nextDouble() * 56);
                    heads.add(h); heads.add(h + Math.PI);
                } else heads.add(theta + (rnd.nextBoolean() ? 1 : -1) * Math.toRadians(32 + rnd.nextDouble() * 45));
                // Highways start only from the main road; one is forced once a > 300 if none exist
                // yet and highChance is positive. They trace with doubled minR and never branch
                // further.
                boolean high = main && (rnd.nextDouble() < highChance
                        || (highChance > 0 && highCount == 0 && a > 300));
                for (double h : heads) {
                    double bl = branchLen * (0.5 + 0.5 * rnd.nextDouble());
                    List<double[]> pts = trace(rnd, q[0], q[1], h, bl, false, high ? minR * 2 : minR);
                    // cut a branch off where it enters a keep-out footprint
                    for (int ti = 0; ti < pts.size(); ti++)
                        if (inKeepOut(pts.get(ti)[0], pts.get(ti)[1], 40)) {
                            // The branch keeps only the points before the first one inside a
                            // footprint with margin 40.
                            pts = new ArrayList<>(pts.subList(0, ti));
                            break;
                        }
                    // Branches of six or fewer points, about 25 blocks at STEP 5, are dropped.
                    if (pts.size() > 6) {
                        Path bp = add(pts, high);
                        if (high) highCount++;
                        // Each level spaces junctions 25% wider, shortens branches by 20% and
                        // lowers depth by one.
                        if (!high) junctions(rnd, bp, spacing * 1.25, xChance, branchLen * 0.8, depth - 1,
                                minR, false, highChance);
                    }
                }
            }
            // The next junction comes 0.7 to 1.3 spacings further on.
            a += spacing * (0.7 + rnd.nextDouble() * 0.6);
        }
    }

    /**
     * Masking j stops a negative j from sign-extending over the i half of the key.
     */
    private static long key(int i, int j) { return ((long) i << 32) ^ ((long) j & 0xFFFFFFFFL); }

    /**
     * Rounds to the nearest cell centre: 31.9 gives 0, 32 gives 1, -33 gives -1.
     */
    private static int cellOf(double v) { return (int) Math.floor((v + CELL / 2.0) / CELL); }

    private void build() {
        // Each segment goes into every cell its bounding box, padded by this margin, touches, so a
        // lookup in a point's own cell finds every segment closer than hw + 18, which covers the
        // hw + 1.5 junction test in classify.
        double margin = hw + 18;
        for (Path p : paths) {
            for (int i = 1; i < p.x.length; i++) {
                // Record layout: endpoints, path id, arc at start, segment length.
                double[] seg = { p.x[i - 1], p.z[i - 1], p.x[i], p.z[i], p.id, p.cum[i - 1],
                        p.cum[i] - p.cum[i - 1] };
                int i0 = cellOf(Math.min(seg[0], seg[2]) - margin), i1 = cellOf(Math.max(seg[0], seg[2]) + margin);
                int j0 = cellOf(Math.min(seg[1], seg[3]) - margin), j1 = cellOf(Math.max(seg[1], seg[3]) + margin);
                Map<Long, List<double[]>> target = p.high ? hindex : index;
                for (int ci = i0; ci <= i1; ci++)
                    for (int cj = j0; cj <= j1; cj++)
                        target.computeIfAbsent(key(ci, cj), k -> new ArrayList<>()).add(seg);
            }
        }
    }

    private static double segDist(double[] sg, double x, double z, double[] tOut) {
        double dx = sg[2] - sg[0], dz = sg[3] - sg[1];
        double l2 = dx * dx + dz * dz;
        // A zero-length segment measures from its start point; t is clamped so the nearest point
        // stays on the segment.
        double t = l2 <= 0 ? 0 : ((x - sg[0]) * dx + (z - sg[1]) * dz) / l2;
        t = Math.max(0, Math.min(1, t));
        if (tOut != null) tOut[0] = t;
        double px = sg[0] + dx * t, pz = sg[1] + dz * t;
        return Math.hypot(x - px, z - pz);
    }

    /** Nearest road-segment distance to an exact point. */
    double dist(double x, double z) {
        List<double[]> l = index.get(key(cellOf(x), cellOf(z)));
        // 1e9 means no segment within the indexing margin.
        if (l == null) return 1e9;
        double best = 1e9;
        for (double[] sg : l) best = Math.min(best, segDist(sg, x, z, null));
        return best;
    }

    /** Nearest highway segment distance. */
    double highDist(double x, double z) {
        List<double[]> l = hindex.get(key(cellOf(x), cellOf(z)));
        double best = 1e9;
        if (l != null) for (double[] sg : l) best = Math.min(best, segDist(sg, x, z, null));
        return best;
    }

    boolean touched(int ci, int cj) { return index.containsKey(key(ci, cj)) || hindex.containsKey(key(ci, cj)); }

    double mainLength() { return paths.get(0).length(); }

    /** Distance from the point to the main road (in blocks) and the arc length along it at the nearest
     *  point. Null when it's 60 blocks or more away. */
    double[] mainProgress(double x, double z) {
        // Unlike the single-cell lookups, this scans the 3x3 block of cells so the 60-block
        // threshold is covered.
        int ci = cellOf(x), cj = cellOf(z);
        double best = 1e9, arc = 0;
        double[] t = new double[1];
        for (int i = ci - 1; i <= ci + 1; i++) for (int j = cj - 1; j <= cj + 1; j++) {
            List<double[]> l = index.get(key(i, j));
            if (l == null) continue;
            for (double[] sg : l) {
                if (sg[4] != 0) continue; // path 0 is the main road
                double d = segDist(sg, x, z, t);
                if (d < best) { best = d; arc = sg[5] + t[0] * sg[6]; }
            }
        }
        return best < 60 ? new double[] { best, arc } : null;
    }

    boolean hasHighway(int ci, int cj) { return hindex.containsKey(key(ci, cj)); }

    /** The nearest highway point within hw + 1 of a point, or null. */
    double[] highNearest(double x, double z) {
        List<double[]> l = hindex.get(key(cellOf(x), cellOf(z)));
        if (l == null) return null;
        double best = 1e9, bt = 0;
        double[] bs = null, t = new double[1];
        for (double[] sg : l) {
            double d = segDist(sg, x, z, t);
            if (d < best) { best = d; bs = sg; bt = t[0]; }
        }
        // Matches the outer edge of the kerb band.
        if (bs == null || best >= hw + 1) return null;
        // dist, path id, arc length, nearest x, nearest z
        return new double[] { best, bs[4], bs[5] + bt * bs[6],
                bs[0] + (bs[2] - bs[0]) * bt, bs[1] + (bs[3] - bs[1]) * bt };
    }

    /** Nearest point on the nearest road, or {x, z, 1e9} when nothing is close. */
    double[] nearestPoint(double x, double z) {
        List<double[]> l = index.get(key(cellOf(x), cellOf(z)));
        double best = 1e9; double[] bp = { x, z, 1e9 };
        if (l == null) return bp;
        double[] t = new double[1];
        for (double[] sg : l) {
            double d = segDist(sg, x, z, t);
            if (d < best) {
                best = d;
                bp[0] = sg[0] + (sg[2] - sg[0]) * t[0];
                bp[1] = sg[1] + (sg[3] - sg[1]) * t[0];
                bp[2] = d;
            }
        }
        return bp;
    }

    int classify(int bx, int bz) {
        // Measures from the block centre. E.g. with hw 4, distance 4.3 gives KERB and 3.9 gives
        // ROAD.
        double x = bx + 0.5, z = bz + 0.5;
        List<double[]> l = index.get(key(cellOf(x), cellOf(z)));
        if (l == null) return NONE;
        double best = 1e9;
        double[] bs = null; double bt = 0;
        double[] t = new double[1];
        for (double[] sg : l) {
            double d = segDist(sg, x, z, t);
            if (d < best) { best = d; bs = sg; bt = t[0]; }
        }
        if (bs == null || best >= hw + 1) return NONE;
        if (best >= hw) return KERB;
        if (best < 0.75) {
            double arc = bs[5] + bt * bs[6];
            // Dashes alternate every 3 blocks of arc: arc 7.2 gives (int) 2.4 = 2, even, so a
            // centre line block; arc 4.0 gives 1, so plain road.
            if (((int) (arc / 3.0) & 1) == 0) {
                // no centre line where another path's segment also comes close (a junction)
                for (double[] sg : l) {
                    if (sg[4] == bs[4]) continue;
                    if (segDist(sg, x, z, null) < hw + 1.5) return ROAD;
                }
                return LINE;
            }
        }
        return ROAD;
    }

    List<double[]> inside(int ci, int cj) {
        List<double[]> out = new ArrayList<>();
        List<double[]> l = index.get(key(ci, cj));
        if (l == null) return out;
        // Accepts segments whose midpoint lies in the cell shrunk by 12 on each side, a 40-block
        // square, so roads indexed only through the padding margin don't count.
        double x0 = ci * (double) CELL - CELL / 2.0 + 12, z0 = cj * (double) CELL - CELL / 2.0 + 12;
        for (double[] sg : l) {
            double mx = (sg[0] + sg[2]) / 2, mz = (sg[1] + sg[3]) / 2;
            if (mx >= x0 && mx < x0 + CELL - 24 && mz >= z0 && mz < z0 + CELL - 24) out.add(sg);
        }
        return out;
    }

    List<double[]> pieces(int ci, int cj) {
        List<double[]> l = index.get(key(ci, cj));
        // Returns the index's own list when present, otherwise a fresh empty one.
        return l == null ? new ArrayList<>() : l;
    }

    boolean hasRoad(int ci, int cj) { return !inside(ci, cj).isEmpty(); }

    /**
     * Clamps arc into the path, binary-searches the last point with cum ≤ arc, and interpolates
     * toward the next. E.g. cum 0, 5, 11 and arc 8 give lo 1, hi 2, t 0.5. Returns x, z and the
     * unit direction; the 1e-6 floors avoid dividing by zero on repeated points.
     */
    double[] pointAt(Path p, double arc) {
        arc = Math.max(0, Math.min(p.length(), arc));
        int lo = 0, hi = p.cum.length - 1;
        while (hi - lo > 1) {
            int mid = (lo + hi) >>> 1;
            if (p.cum[mid] <= arc) lo = mid; else hi = mid;
        }
        double seg = Math.max(1e-6, p.cum[hi] - p.cum[lo]);
        double t = (arc - p.cum[lo]) / seg;
        double dx = p.x[hi] - p.x[lo], dz = p.z[hi] - p.z[lo];
        double l = Math.max(1e-6, Math.hypot(dx, dz));
        return new double[] { p.x[lo] + dx * t, p.z[lo] + dz * t, dx / l, dz / l };
    }
}
