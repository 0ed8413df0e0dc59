// Stand-in for Minecraft's Vec3: an immutable double vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double x, y, z;
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = f_82479_ = x;
        this.y = f_82480_ = y;
        this.z = f_82481_ = z;
    }

    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }

    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.x, v.y, v.z); }

    public Vec3 subtract(Vec3 v) { return m_82520_(-v.x, -v.y, -v.z); }

    public Vec3 scale(double f) { return new Vec3(x * f, y * f, z * f); }

    public Vec3 m_82490_(double f) { return scale(f); }

    public double m_82556_() { return x * x + y * y + z * z; }

    public double length() { return Math.sqrt(m_82556_()); }

    public Vec3 m_82541_() {
        double len = length();
        return len < 1.0E-4 ? f_82478_ : scale(1 / len);
    }

    public double distanceTo(Vec3 v) { return subtract(v).length(); }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 equals -0.0 and NaN never matches, unlike Minecraft's Vec3,
        // which uses Double.compare.
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
