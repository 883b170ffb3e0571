// Stand-in for the Google Mobile Ads SDK, which no registry serves: a full-screen ad's callback (b dismissed, c failed to show, e shown).
package j1;

public abstract class h_2 {
    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
