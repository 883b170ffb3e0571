// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner size (o is the 320x50 banner).
package j1;

public class e_2 {
    public static final e_2 o = new e_2();
}
