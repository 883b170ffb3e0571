// Stand-in for the Google Mobile Ads SDK, which no registry serves: an ad error.
package j1;

public class a_2 {
    public final String message;

    public a_2(String message) {
        this.message = message;
    }
}
