/*
 * Builds a grid of N points on a sphere and packs them into an interleaved x, y, z vertex array,
 * with texture coordinates from one of two inherited texel builders. create and
 * createDetailedTexture pick the texel layout first and then run CreateGeometry, which walks rows
 * and columns and calls setVertices for each cell. setVertices takes no arguments: it reads the
 * row and column fields and writes its result into the x, y and z fields, so it only works inside
 * that loop.
 */
package tunnel.dimf.graphics;

public class SphereSmooth extends AstralShape {
    private final int ytimes;
    private final float adjust;
    private final float radieAjust;
    private final int xmax;
    private double row, column;
    private double x, y, z;
    private float[][] coords;
    private float[] vertices;
    private int verticeCounter;
    private double maxz = 0;

    public SphereSmooth(int count, int ytimes, float adjust, float radieAjust) {
        verticeCounter = 0;
        this.ytimes = ytimes;
        this.adjust = adjust;
        N = count;
        this.radieAjust = radieAjust;

        // Integer division: when N is not a multiple of ytimes, only ytimes * xmax points are
        // generated and the remaining coords rows stay at the origin.
        xmax = N / ytimes;

        coords = new float[N][3];

        vertices = new float[N * 3];
        texels = new float[N * 2];
    }


    //set the vertex locations only
    private void CreateGeometry() {

        //create the vertex points
        double minx = 0, maxx = 0, miny = 0, maxy = 0, minz = 0;
        int counter = 0;
        // Each pass fills coords from its start.
        verticeCounter = 0;
        for (row = 0; row < ytimes; row++)
            for (column = 0; column < xmax; column++) {
                setVertices();
                coords[verticeCounter][0] = (float) x * adjust;
                coords[verticeCounter][1] = (float) y * adjust;
                coords[verticeCounter][2] = (float) z * adjust;
                verticeCounter++;
            }


        // Point i lands at vertices[3i], [3i+1] and [3i+2].
        for (int i = 0; i < N; i++) {
            vertices[counter] = coords[i][0];
            if (vertices[counter] < minx) minx = vertices[counter];
            if (vertices[counter] > maxx) maxx = vertices[counter];
            counter++;

            vertices[counter] = coords[i][1];
            if (vertices[counter] < miny) miny = vertices[counter];
            if (vertices[counter] > maxy) maxy = vertices[counter];
            counter++;

            vertices[counter] = coords[i][2];
            if (vertices[counter] < minz) minz = vertices[counter];
            if (vertices[counter] > maxz) maxz = vertices[counter];
            counter++;
        }
    }

    /**
     * The row angle sweeps a full turn, so the second half of the rows retraces the sphere. For
     * example, with ytimes 20, row 0 gives v 0 and v1 1, putting every column at (0, 0,
     * radieAjust), and row 5 gives v 1 and v1 0, which is the equator.
     */
    private void setVertices() {
        double u = Math.cos((2 * Math.PI * column) / xmax);
        double v = Math.sin((2 * Math.PI * row) / ytimes);
        double u1 = Math.sin((2 * Math.PI * column) / xmax);
        double v1 = Math.cos((2 * Math.PI * row) / ytimes);

        x = radieAjust * u * v;
        y = radieAjust * u1 * v;
        z = radieAjust * v1;
    }

    public void create() {
        createTexels20RowsWith4();
        CreateGeometry();
    }

    public void createDetailedTexture() {
        createTexels20();
        CreateGeometry();
    }

    @Override
    public float[] getTexels()  {
        return texels;
    }

    @Override
    public float[] getVertices()  {
        return vertices;
    }




}
