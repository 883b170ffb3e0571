// Stand-in for the Google Mobile Ads SDK, which no registry serves: a load error.
package j1;

public class i_2 extends a_2 {
    public i_2(String message) {
        super(message);
    }
}
