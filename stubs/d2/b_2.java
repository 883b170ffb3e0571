// Stand-in for the Google Mobile Ads SDK, which no registry serves: a reward item.
package d2;

public class b_2 {
}
