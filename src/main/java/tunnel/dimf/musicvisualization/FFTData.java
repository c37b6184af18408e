/*
 * Holds one FFT capture as a byte array, kept by reference without copying.
 */
package tunnel.dimf.musicvisualization;

public class FFTData  {

    public final byte[] bytes;

    public FFTData(byte[] bytes) {

        this.bytes = bytes;
    }
}
