/*
 * Base of the meshes: N vertices and their texture coordinates. The texel builders lay the
 * vertices out in rings of RING points, as SphereSmooth makes them when N / ytimes == RING.
 */
package tunnel.dimf.graphics;

public abstract class AstralShape {
    public static final int RING = 20;
    protected int N;
    protected float[] texels;

    public abstract float[] getTexels();

    public abstract float[] getVertices();

    // The texture goes twice around a ring and repeats every 4 rings.
    protected void createTexels20RowsWith4() {
        createTexels(2, 4);
    }

    // The texture goes once around a ring and spans 20 rings: fewer, larger copies.
    protected void createTexels20() {
        createTexels(1, 20);
    }

    /**
     * s runs up to the middle of the ring and back, so the last point meets the first without a
     * seam.
     */
    private void createTexels(int around, int rows) {
        for (int i = 0; i < N; i++) {
            int column = i % RING;
            texels[i * 2] = around * 2f * Math.min(column, RING - column) / RING;
            texels[i * 2 + 1] = (float) (i / RING) / rows;
        }
    }
}
